/*
 * Home and gratis list model filled by fromJson from same-named keys. showToMembers is a string
 * here, unlike the int in Deal and Shop, so fill reads it as text.
 */
package app.database.model;

import org.json.JSONObject;

/**
 * A shop or product of the gratis and home lists.
 */
public class ProductItem {
    public String name;
    public String imageUrl;
    public String amountType;
    public float amount;
    public float score;
    public String showToMembers;
    public int activeDeals;
    public float cashback;
    public String cashbackType;
    public float rating;
    public String shortDesc;
    public int storeId;
    public String storeUserLink;

    public static ProductItem fromJson(JSONObject json) {
        return JsonFields.fill(new ProductItem(), json);
    }
}
