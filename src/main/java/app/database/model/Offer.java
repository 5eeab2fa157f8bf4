/*
 * Review candidate shop; parse fills the name, ids, isReview flag and rating from same-named keys,
 * and ints stay 0 when their keys are absent.
 */
package app.database.model;

import org.json.JSONObject;

/**
 * A shop offered for review (table TopShopsForReview).
 */
public class Offer {
    public String name;
    public String urlKey;
    public int storeId;
    public int isSocial;
    public String imageUrl;
    public int isReview;
    public float rating;

    public static Offer parse(JSONObject json) {
        return JsonFields.fill(new Offer(), json);
    }
}
