/*
 * Row model of the gift payout list; fromJson copies the name, date, amount and status keys into
 * the string fields of the same names through JsonFields.fill.
 */
package app.core.database.model;

import app.database.model.JsonFields;

import org.json.JSONObject;

/** An ordered gift or gift card; status "onverzonden" (unsent) or "verzonden" (sent). */
public class GiftPayoutItem {
    public String name;
    public String date;
    public String amount;
    public String status;

    public static GiftPayoutItem fromJson(JSONObject json) {
        return JsonFields.fill(new GiftPayoutItem(), json);
    }
}
