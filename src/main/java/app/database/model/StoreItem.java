/*
 * A plain row holder whose parse makes a new instance, lets JsonFields.fill set it from one JSON
 * object and returns what fill gives back.
 */
package app.database.model;

import org.json.JSONObject;

/**
 * A small row used for categories, store offers, stores by date and bank payouts (status
 * "betaald" = paid). Every factory reads the keys named like the fields.
 */
public class StoreItem {
    public int id;
    public int parentId;
    public String name;
    public String detail;
    public String status;
    public String date;
    public String amount;

    public static StoreItem parse(JSONObject json) {
        return JsonFields.fill(new StoreItem(), json);
    }
}
