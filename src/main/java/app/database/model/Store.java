/*
 * A subclass so that fromJson returns a Store; fill sees the inherited public fields through
 * getFields.
 */
package app.database.model;

import org.json.JSONObject;

/**
 * A shop found by the search; it has the fields of a shop of the shop lists.
 */
public class Store extends Shop {

    public static Store fromJson(JSONObject json) {
        return JsonFields.fill(new Store(), json);
    }
}
