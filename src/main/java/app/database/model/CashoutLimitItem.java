/*
 * Serializable, so an instance can be written with Java serialization. fromJson reads the four
 * float limits and the amounts text by field name, and a caller must split amountsCsv on commas
 * itself.
 */
package app.database.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The cash-out limits of each payout kind, and the bank amounts to choose from (comma-separated).
 */
public class CashoutLimitItem implements Serializable {
    public float currencyLimit;
    public float giftLimit;
    public float giftCardLimit;
    public float masterCardLimit;
    public String amountsCsv;

    public static CashoutLimitItem fromJson(JSONObject json) {
        return JsonFields.fill(new CashoutLimitItem(), json);
    }
}
