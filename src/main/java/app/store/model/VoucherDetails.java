/*
 * Gson model for one voucher: code, title, details, expiry date, voucher id and type, store link
 * and image, cashback amount and type, and store and member fields, each tied to a JSON key of the
 * same name. Gson fills the fields from JSON, and the getters and setters then read and write them
 * directly. Most fields are Strings, so Gson keeps their text as given, and values such as
 * expiryDate or storeId are never parsed here.
 */
package app.store.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID, so changing the fields breaks reading older serialized
 * instances.
 */
public class VoucherDetails implements Serializable {
    @SerializedName("code")
    private String code;

    /**
     * A String here, while StoreSummary holds storeId as Integer and DealInfo as int, so ids pass
     * between these models only through conversion.
     */
    @SerializedName("storeId")
    private String storeId;

    /**
     * Text, not a boolean, so any value the JSON gives is kept as a string.
     */
    @SerializedName("isSocial")
    private String isSocial;

    @SerializedName("urlKey")
    private String urlKey;

    @SerializedName("storeLinkUser")
    private String storeLinkUser;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("cashbackType")
    private String cashbackType;

    @SerializedName("details")
    private String details;

    @SerializedName("title")
    private String title;

    @SerializedName("expiryDate")
    private String expiryDate;

    /**
     * Primitive int, so a missing voucherId key leaves 0, as a missing showToMembers key does.
     */
    @SerializedName("voucherId")
    private int voucherId;

    @SerializedName("voucherType")
    private String voucherType;

    @SerializedName("name")
    private String name;

    @SerializedName("showToMembers")
    private int showToMembers;

    /**
     * activeDealsCount and cashBack are boxed and stay null when their keys are missing; unboxing
     * either getter result then throws NullPointerException.
     */
    @SerializedName("activeDealsCount")
    private Integer activeDealsCount;

    @SerializedName("cashBack")
    private Float cashBack;


    public void setShowToMembers(int showToMembers) {
        this.showToMembers = showToMembers;
    }

    public void setSlotP(String replace) {
    }

    public void setSlotD(String replace) {
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getCode() {
        return code;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getIsSocial() {
        return isSocial;
    }

    public int getShowToMembers() {
        return showToMembers;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrlKey(String urlKey) {
        this.urlKey = urlKey;
    }

    public String getVoucherType() {
        return voucherType;
    }

    public void setCashbackType(String cashbackType) {
        this.cashbackType = cashbackType;
    }

    public void setVoucherId(int voucherId) {
        this.voucherId = voucherId;
    }

    public String getCashbackType() {
        return cashbackType;
    }

    public String getDetails() {
        return details;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIsSocial(String option) {
        isSocial = option;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreLinkUser() {
        return storeLinkUser;
    }

    public void setStoreLinkUser(String storeLinkUser) {
        this.storeLinkUser = storeLinkUser;
    }

    public String getUrlKey() {
        return urlKey;
    }

    public int getVoucherId() {
        return voucherId;
    }

    public void setVoucherType(String voucherType) {
        this.voucherType = voucherType;
    }

    public void setSlotF(String replace) {
    }

    public void setSlotI(String replace) {
    }

    public void setCashBack(Float cashBack) {
        this.cashBack = cashBack;
    }

    public Float getCashBack() {
        return cashBack;
    }

    public Integer getActiveDealsCount() {
        return activeDealsCount;
    }

    public void setActiveDealsCount(Integer activeDealsCount) {
        this.activeDealsCount = activeDealsCount;
    }
}
