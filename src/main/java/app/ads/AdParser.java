/*
 * Turns a JSON array of ads into a list of Ad models, one per element in array order.
 */
package app.ads;

import android.app.ProgressDialog;

import app.model.Ad;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class AdParser {

    public static ProgressDialog progressDialog;




    public static ArrayList<Ad> parseAds(JSONArray response) {
        ArrayList<Ad> ads = new ArrayList<>();

        try {
            for (int i = 0; i < response.length(); i++) {
                    ads.add(Ad.fromJson(response.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // The list is never null; if an element fails to parse, the ads read before it are
            // still returned.
            e.printStackTrace();
        }
        return ads;
    }

}
