/*
 * Banner record of the home slider; fromJson fills the two ids and three strings from keys named
 * like the fields, and ids stay 0 when their keys are missing.
 */
package app.data.model;

import app.database.model.JsonFields;

import org.json.JSONObject;

/**
 * A banner of the home slider (table DealsBanner).
 */
public class BannerItem {
    public int bannerId;
    public String imageUrl;
    public int storeId;
    public String linkUrl;
    public String type;

    public static BannerItem fromJson(JSONObject json) {
        return JsonFields.fill(new BannerItem(), json);
    }
}
