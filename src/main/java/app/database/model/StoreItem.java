package app.database.model;

import org.json.JSONObject;

/**
 * A named row with an id: a shop category (parentId 0 = top category), a voucher of a shop, a
 * store to pick or a bank payout (status). The JSON keys are the field names.
 */
public class StoreItem {
    public int id;
    public String name;
    public String detail;
    public int parentId;
    public String status;

    public static StoreItem parse(JSONObject json) {
        return JsonFields.fill(new StoreItem(), json);
    }

    public static StoreItem parseBasic(JSONObject json) {
        return parse(json);
    }

    public static StoreItem parseDetailed(JSONObject json) {
        return parse(json);
    }
}
