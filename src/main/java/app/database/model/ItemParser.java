/*
 * Earning row model filled by JsonFields.fill, with one plain getter per field for callers that
 * read through accessors. expiryDate starts as an empty string, so a missing key yields an empty
 * text instead of null; the other strings stay null.
 */
package app.database.model;

import org.json.JSONObject;

/**
 * One earning of the user (table VerdienList).
 */
public class ItemParser {
    public String name;
    public float cashBack;
    public String cashBackType;
    /**
     * Read with getInt, so a decimal number in the JSON is truncated: 12.7 becomes 12.
     */
    public int cashbackPercentage;
    public String currencySymbol;
    public String imageUrl;
    public String details;
    public int storeId;
    public String urlKey;
    /**
     * An explicit JSON null also keeps this empty, because fill skips keys whose value is null.
     */
    public String expiryDate = "";
    /**
     * verdien and lpPoints are read with getDouble and narrowed to float.
     */
    public float verdien;
    public String title;
    public String code;
    public String extraInfo;
    public String isUpload;
    public float lpPoints;
    public String vMode;
    public int voucherId;
    public String voucherType;

    public static ItemParser parse(JSONObject json) {
        return JsonFields.fill(new ItemParser(), json);
    }

    public String getName() { return name; }
    public float getCashBack() { return cashBack; }
    public String getCashBackType() { return cashBackType; }
    public int getCashbackPercentage() { return cashbackPercentage; }
    public String getCurrencySymbol() { return currencySymbol; }
    public String getImageUrl() { return imageUrl; }
    public String getDetails() { return details; }
    public int getStoreId() { return storeId; }
    public String getUrlKey() { return urlKey; }
    public String getExpiryDate() { return expiryDate; }
    public float getVerdien() { return verdien; }
    public String getTitle() { return title; }
    public String getCode() { return code; }
    public String getExtraInfo() { return extraInfo; }
    public String getIsUpload() { return isUpload; }
    public float getLpPoints() { return lpPoints; }
    public String getVMode() { return vMode; }
    public int getVoucherId() { return voucherId; }
    public String getVoucherType() { return voucherType; }
}
