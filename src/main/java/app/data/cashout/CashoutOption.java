/*
 * Plain option model with getters; parseList turns a JSON array of objects into options in array
 * order, filling type, title and description by key name.
 */
package app.data.cashout;

import app.database.model.JsonFields;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One cash-out option: its type (e.g. cash_paid_in_currency), title and HTML description.
 */
public class CashoutOption {
    public String type;
    public String title;
    public String description;

    public static ArrayList<CashoutOption> parseList(JSONArray array) throws JSONException {
        ArrayList<CashoutOption> list = new ArrayList<>();
        // getJSONObject throws JSONException when an element is not an object, which aborts the
        // whole list; an empty array gives an empty list.
        for (int i = 0; i < array.length(); i++) {
            list.add(JsonFields.fill(new CashoutOption(), array.getJSONObject(i)));
        }
        return list;
    }

    public String getTitle() { return title; }
    public String getType() { return type; }
    public String getDescription() { return description; }
}
