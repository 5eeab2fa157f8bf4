/*
 * Gson model for one store: image, name, user store link, cashback amount and type, store id,
 * active deal count, and a banner type and image. Gson fills the fields from JSON by their
 * annotated keys, and the getters and setters then read and write them directly. Every field is an
 * object type, so a key absent from the JSON leaves its field null.
 */
package app.store.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Store summary model. Every field carries a SerializedName annotation whose string matches the field name.
 * activeDealsCount, storeId and cashBack are boxed types that are null until set, and unboxing a
 * null into int or float throws NullPointerException. No serialVersionUID is declared, so changing
 * the fields breaks reading older serialized instances.
 */
public class StoreSummary implements Serializable {

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("name")
    private String name;

    @SerializedName("activeDealsCount")
    private Integer activeDealsCount;

    /**
     * Float here but float in StoreListItem, so when the cashBack key is missing it is null here
     * and 0.0 there.
     */
    @SerializedName("cashBack")
    private Float cashBack;

    @SerializedName("storeLinkUser")
    private String storeLinkUser;

    @SerializedName("storeId")
    private Integer storeId;

    @SerializedName("cashbackType")
    private String cashbackType;

    /**
     * bannerType and bannerImage are independent fields; nothing here requires one when the other
     * is set.
     */
    @SerializedName("bannerType")
    private String bannerType;

    @SerializedName("bannerImage")
    private String bannerImage;

    public Integer getActiveDealsCount() {
        return activeDealsCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Integer getStoreId() {
        return storeId;
    }

    public String getName() {
        return name;
    }

    public String getStoreLinkUser() {
        return storeLinkUser;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStoreLinkUser(String storeLinkUser) {
        this.storeLinkUser = storeLinkUser;
    }

    public void setActiveDealsCount(Integer activeDealsCount) {
        this.activeDealsCount = activeDealsCount;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public void setBannerType(String bannerType) {
        this.bannerType = bannerType;
    }

    public String getBannerType() {
        return bannerType;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public void setCashbackType(String cashbackType) {
        this.cashbackType = cashbackType;
    }

    public void setCashBack(Float cashBack) {
        this.cashBack = cashBack;
    }

    public String getCashbackType() {
        return cashbackType;
    }

    public Float getCashBack() {
        return cashBack;
    }

    public void setSlotE(String replace) {
    }

    public void setSlotH(String replace) {
    }

    public void setSlotK(String replace) {
    }

    public void setSlotG(String replace) {
    }

    public void setSlotJ(String replace) {
    }

    public void setSlotC(String replace) {
    }
}
