/*
 * Holds one deal read from an org.json JSONObject. fromJson reads each known key through the
 * GeneralUtils helpers and passes each value to a setter. Eight values have a backing field and a
 * getter: image URL, name, cashback type, max coins, old commission, user store link, store id and
 * cashback. Unlike the Gson models in app.store.model, keys are mapped here by hand, so a renamed
 * JSON key needs a change in fromJson.
 */
package app.deal.model;

import com.velderen.general.GeneralUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Serializable with no serialVersionUID, so changing the fields changes the default stream
 * identifier and older serialized instances no longer read back.
 */
public class DealInfo implements Serializable {
    private String imageUrl;
    private String name;
    private String cashbackType;
    private String maxCoins;
    private String oldCommission;
    private String storeLinkUser;
    /**
     * Primitive int, so a deal whose storeId was never set reads back as 0.
     */
    private int storeId;
    /**
     * Kept as text here, whereas StoreListItem and StoreSummary hold cashBack as a number.
     */
    private String cashBack ;

    /**
     * Builds a new DealInfo from deal with one setter call per key; each call writes its own
     * field, so the order of the calls does not matter. What a missing or mistyped key yields is
     * decided by the GeneralUtils helpers, not here.
     */
    public static DealInfo fromJson(JSONObject deal) {
        DealInfo result = new DealInfo();
        result.setRating(GeneralUtils.getFloat(deal, "rating"));
        result.setUrlKey(GeneralUtils.getStringOrEmpty(deal, "urlKey"));
        result.setShortDesc(GeneralUtils.getStringOrEmpty(deal, "shortDesc"));
        result.setShowToMembers(GeneralUtils.getStringOrEmpty(deal, "showToMembers"));
        result.setCashbackType(GeneralUtils.getStringOrEmpty(deal, "cashbackType"));
        result.setCoinType(GeneralUtils.getStringOrEmpty(deal, "coinType"));
        result.setStoreLinkUser(GeneralUtils.getStringOrEmpty(deal, "storeLinkUser"));
        result.setTitle(GeneralUtils.getStringOrEmpty(deal, "title"));
        result.setExpiryDate(GeneralUtils.getStringOrEmpty(deal, "expiryDate"));
        result.setCommission(GeneralUtils.getStringOrEmpty(deal, "commission"));
        result.setMinCoins(GeneralUtils.getStringOrEmpty(deal, "minCoins"));
        result.setDetails(GeneralUtils.getStringOrEmpty(deal, "details"));
        result.setMaxCoins(GeneralUtils.getStringOrEmpty(deal, "maxCoins"));
        result.setType(GeneralUtils.getStringOrEmpty(deal, "type"));
        // Keys are looked up by exact, case-sensitive name, so this one must arrive as WebShopInfo
        // with a capital W and S, unlike the camelCase keys around it.
        result.setWebShopInfo(GeneralUtils.getStringOrEmpty(deal, "WebShopInfo"));
        result.setIsSocial(GeneralUtils.getStringOrEmpty(deal, "isSocial"));
        result.setReviewCount(GeneralUtils.getStringOrEmpty(deal, "reviewCount"));
        // storeId and rating are read as numbers through getInt and getFloat. Every other key is
        // read as a string, including numeric-looking ones such as maxCoins and cashBack.
        result.setStoreId(GeneralUtils.getInt(deal, "storeId"));
        result.setOldCommission(GeneralUtils.getStringOrEmpty(deal, "oldCommission"));
        result.setDealId(GeneralUtils.getStringOrEmpty(deal, "dealId"));
        result.setCashBack(GeneralUtils.getStringOrEmpty(deal, "cashBack"));
        result.setCurrencySymbol(GeneralUtils.getStringOrEmpty(deal, "currencySymbol"));
        result.setDateCreated(GeneralUtils.getStringOrEmpty(deal, "dateCreated"));
        result.setCategories(GeneralUtils.getStringOrEmpty(deal, "categories"));
        result.setName(GeneralUtils.getStringOrEmpty(deal, "name"));
        result.setImageUrl(GeneralUtils.getStringOrEmpty(deal, "imageUrl"));
        result.setShowMax(GeneralUtils.getStringOrEmpty(deal, "showMax"));
        result.setStoreLink(GeneralUtils.getStringOrEmpty(deal, "storeLink"));

        return result;
    }

    public String getCashBack() {
        return cashBack;
    }

    public String getCashbackType() {
        return cashbackType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMaxCoins() {
        return maxCoins;
    }

    public String getOldCommission() {
        return oldCommission;
    }

    public int getStoreId() {
        return storeId;
    }

    public String getStoreLinkUser() {
        return storeLinkUser;
    }

    public String getName() {
        return name;
    }


    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMaxCoins(String maxCoins) {
        this.maxCoins = maxCoins;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOldCommission(String oldCommission) {
        this.oldCommission = oldCommission;
    }

    public void setStoreLinkUser(String storeLinkUser) {
        this.storeLinkUser = storeLinkUser;
    }

    public void setCashbackType(String cashbackType) {
        this.cashbackType = cashbackType;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public void setCashBack(String cashBack) {
        this.cashBack = cashBack;
    }

    public void setShowMax(String stringOrEmpty) {
    }

    public void setDateCreated(String stringOrEmpty) {
    }

    public void setCurrencySymbol(String stringOrEmpty) {
    }

    public void setDealId(String stringOrEmpty) {
    }

    public void setIsSocial(String stringOrEmpty) {
    }

    public void setWebShopInfo(String stringOrEmpty) {
    }

    public void setType(String stringOrEmpty) {
    }

    public void setDetails(String stringOrEmpty) {
    }

    public void setMinCoins(String stringOrEmpty) {
    }

    public void setCommission(String stringOrEmpty) {
    }

    public void setExpiryDate(String stringOrEmpty) {
    }

    public void setTitle(String stringOrEmpty) {
    }

    public void setUrlKey(String stringOrEmpty) {
    }

    public void setRating(float rating) {

    }

    public void setShowToMembers(String stringOrEmpty) {
    }

    public void setCoinType(String stringOrEmpty) {
    }

    public void setCategories(String stringOrEmpty) {
    }

    public void setShortDesc(String stringOrEmpty) {
    }

    public void setReviewCount(String stringOrEmpty) {
    }

    public void setStoreLink(String stringOrEmpty) {
    }
}
