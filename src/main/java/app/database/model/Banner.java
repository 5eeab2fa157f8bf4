/*
 * Wide model that covers both promotion banners and balance rows. parse fills whichever fields
 * have same-named keys, so a row of one kind leaves the other kind's fields at 0, false or null.
 */
package app.database.model;

import org.json.JSONObject;

/**
 * A promotion banner (table Banners), also a row of the balance overview.
 */
public class Banner {
    public int id;
    public int bannerId;
    public int bannerType;
    public String title;
    public String imageUrl;
    public String linkUrl;
    public String url;
    public boolean directLink;
    public float vergoeding;
    public float cashback;
    public int clicks;
    public int maxClicks;
    public String storeId;
    public int voucherId;
    public int isPool;
    public String amount;
    public String balance;
    public String identifier;
    public String isValue;

    public static Banner parse(JSONObject json) {
        return JsonFields.fill(new Banner(), json);
    }
}
