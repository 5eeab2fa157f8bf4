/*
 * Turns one JSON object into a StoreDetail by handing a new instance to JsonFields.fill.
 */
package app.database.model;

import org.json.JSONObject;

/**
 * A user's review of a store (user/review answer).
 */
public class StoreDetail {

    public static StoreDetail parse(JSONObject json) {
        return JsonFields.fill(new StoreDetail(), json);
    }
}
