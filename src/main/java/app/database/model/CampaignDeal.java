/*
 * Campaign deal model whose fields are all strings except id and storeId, filled by fromJson from
 * keys named like the fields. cashback stays a string, so any arithmetic on it must parse it
 * first.
 */
package app.database.model;

import org.json.JSONObject;

/**
 * A campaign or banner deal (tables TopCampaignDeals and BannersDeal).
 */
public class CampaignDeal {
    public int id;
    public int storeId;
    public String title;
    public String name;
    public String description;
    public String shortDescription;
    public String urlKey;
    public String linkUrl;
    public String link;
    public String url;
    public String affiliateLink;
    public String imageUrl;
    public String storeImage;
    public String storeName;
    public String cashback;
    public String cashbackType;

    public static CampaignDeal fromJson(JSONObject json) {
        return JsonFields.fill(new CampaignDeal(), json);
    }
}
