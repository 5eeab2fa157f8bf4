/*
 * fromJson fills the offer by key name: strings for texts and links, floats for cashback and
 * rating, and ints for the ids and isSocial. DayCashbackAdapter binds it and sends each field as
 * an intent extra.
 */
package app.database.model;

import org.json.JSONObject;

/**
 * The day-cashback offer of the home screen (shops/stores, identifiername "daycashback"); its row
 * opens HomeDetailActivity with these values.
 */
public class DayCashbackItem {
    public String name;
    public String title;
    public String code;
    public String details;
    public String imageUrl;
    public String urlKey;
    public String dateExpire;
    public String cashbackType;
    public String storeUserLink;
    public String voucherType;
    public float cashback;
    public float rating;
    public int storeId;
    public int voucherId;
    public int isSocial;

    public static DayCashbackItem fromJson(JSONObject json) {
        return JsonFields.fill(new DayCashbackItem(), json);
    }
}
