/*
 * Holds one transaction's title, date, amount and status as text; fromJson builds it through
 * JsonFields.fill.
 */
package app.core.data.models;

import app.database.model.JsonFields;

import org.json.JSONObject;

/** One cashback transaction of a balance line. */
public class Identifier {
    public String title;
    public String date;
    public String amount;
    public String status;

    public static Identifier fromJson(JSONObject json) {
        return JsonFields.fill(new Identifier(), json);
    }
}
