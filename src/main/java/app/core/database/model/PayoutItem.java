/*
 * Yearly payout total held as two strings, which fromJson copies from the year and amount keys
 * through JsonFields.fill.
 */
package app.core.database.model;

import app.database.model.JsonFields;

import org.json.JSONObject;

/** The payouts of one year. */
public class PayoutItem {
    public String year;
    public String amount;

    public static PayoutItem fromJson(JSONObject json) {
        return JsonFields.fill(new PayoutItem(), json);
    }
}
