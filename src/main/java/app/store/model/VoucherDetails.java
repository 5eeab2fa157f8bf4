package app.store.model;

import c.c.c.t.c_2;

import java.io.Serializable;

/**
 * Voucher model. storeId and isSocial are text here. voucherId and showToMembers are primitive
 * ints, so they read 0 when never set, and that cannot be told apart from a real 0. cashBack and
 * activeDealsCount are boxed and read null when never set. No serialVersionUID is declared, so
 * changing the fields breaks reading older serialized instances.
 */
public class VoucherDetails implements Serializable {
    @c_2("code")
    private String code;

    @c_2("storeId")
    private String storeId;

    @c_2("isSocial")
    private String isSocial;

    @c_2("urlKey")
    private String urlKey;

    @c_2("storeLinkUser")
    private String storeLinkUser;

    @c_2("imageUrl")
    private String imageUrl;

    @c_2("cashbackType")
    private String cashbackType;

    @c_2("details")
    private String details;

    @c_2("title")
    private String title;

    @c_2("expiryDate")
    private String expiryDate;

    @c_2("voucherId")
    private int voucherId;

    @c_2("voucherType")
    private String voucherType;

    @c_2("name")
    private String name;

    /**
     * Held as an int here, while DealInfo reads the "showToMembers" key as a string, so the two
     * models cannot share this value directly.
     */
    @c_2("showToMembers")
    private int showToMembers;

    @c_2("activeDealsCount")
    private Integer activeDealsCount;

    @c_2("cashBack")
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

    /**
     * The store id is a String in this model. Comparing it with the Integer ids in StoreSummary or
     * StoreListItem needs a conversion first.
     */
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

    /**
     * May return null. Unboxing the result into an int without a check throws
     * NullPointerException.
     */
    public Integer getActiveDealsCount() {
        return activeDealsCount;
    }

    public void setActiveDealsCount(Integer activeDealsCount) {
        this.activeDealsCount = activeDealsCount;
    }
}
