package app.database.model;

import org.json.JSONObject;

/**
 * A store entry: a category, a store offer, a store visited on a date or a bank payout row.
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
