/*
 * Superset model shared by the deal lists and the cash-out carts. Pairs such as cashBack and
 * cashback, or storeLinkUser and storeUserLink, are separate fields for separate keys, and fill
 * sets only the ones the JSON carries. DealComparator sorts on cashBack, and the cart adapters
 * read name, quantity and unitCost.
 */
package app.database.model;

import org.json.JSONObject;

/**
 * A deal, voucher or cash-out card/gift item. Every factory reads the keys named like the fields.
 */
public class Deal {
    public String name;
    /**
     * Sort key of DealComparator; a deal parsed from a lower-case cashback key leaves this at 0.
     */
    public float cashBack;
    public float cashback;
    public String cashBackType;
    public String cashbackType;
    public String currencySymbol;
    public String currency;
    public String description;
    public String details;
    public String imageUrl;
    public String storeImage;
    public String newPrice;
    public String oldPrice;
    public int storeId;
    public String shopName;
    public String urlKey;
    public String originalUrlKey;
    public String storeLinkUser;
    public String storeUserLink;
    public String storeLink;
    public String title;
    public String date;
    public String expiryDate;
    public String dateExpire;
    public String validUntil;
    public int expired;
    public String addCode;
    public String code;
    public float rating;
    public int isSocial;
    public String voucherType;
    public int voucherId;
    public String discountType;
    public String locked;
    public int showToMembers;
    public int activeDealsCount;
    public int hasShareMenu;
    public float value;
    public int quantity;
    /**
     * A double, so quantity times unitCost in the cart adapters is computed in double before it is
     * formatted.
     */
    public double unitCost;
    public double unitAmount;
    public int cardAmount;
    public int giftAmount;
    public String productCode;

    public static Deal fromJson(JSONObject json) {
        return JsonFields.fill(new Deal(), json);
    }
}
