/*
 * All five fields are strings, amount included, and start null until set.
 */
package app.database.model;

/** A bank cash-out as the form sends it. */
public class CashoutRequest {
    public String iban;
    public String accountName;
    public String payType;
    public String city;
    public String amount;
}
