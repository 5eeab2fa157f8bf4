/*
 * Gson model for one store entry in a list: name, imageUrl, rating, shortDesc, cashBack,
 * cashbackType, showToMembers, storeId and activeDealsCount, each tied to a JSON key of the same
 * name. Getters and setters read and write the fields directly. The fields mix primitive and boxed
 * types, which changes what a missing key leaves behind.
 */
package app.store.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID, so changing the fields breaks reading older serialized
 * instances.
 */
public class StoreListItem implements Serializable {

    @SerializedName("name")
    private String name;

    @SerializedName("imageUrl")
    private String imageUrl;

    /**
     * Boxed like storeId and activeDealsCount, so it is null when the key is missing, and unboxing
     * the getter result into a float then throws NullPointerException.
     */
    @SerializedName("rating")
    private Float rating;

    @SerializedName("shortDesc")
    private String shortDesc;

    /**
     * Primitive, unlike the Float in StoreSummary, so a missing key leaves 0.0 instead of null;
     * showToMembers likewise defaults to 0.
     */
    @SerializedName("cashBack")
    private float cashBack;

    @SerializedName("storeId")
    private Integer storeId;

    @SerializedName("cashbackType")
    private String cashbackType;

    @SerializedName("showToMembers")
    private int showToMembers;

    @SerializedName("activeDealsCount")
    private Integer activeDealsCount;

    public void setShowToMembers(int showToMembers) {
        this.showToMembers = showToMembers;
    }

    public void setCashbackType(String cashbackType) {
        this.cashbackType = cashbackType;
    }

    public String getCashbackType() {
        return cashbackType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Float getRating() {
        return rating;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;

    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public void setCashBack(float cashBack) {
        this.cashBack = cashBack;
    }

    public float getCashBack() {
        return cashBack;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getShowToMembers() {
        return showToMembers;
    }

    public Integer getStoreId() {
        return storeId;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public void setSlotE(String replace) {

    }

    public void setSlotF(String replace) {
    }

    public void setSlotC(String replace) {

    }

    public void setSlotA(String replace) {

    }

    public Integer getActiveDealsCount() {
        return activeDealsCount;
    }

    public void setActiveDealsCount(Integer activeDealsCount) {
        this.activeDealsCount = activeDealsCount;
    }
}
