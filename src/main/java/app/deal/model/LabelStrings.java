/*
 * Parses a JSON object of label texts into ten String fields with Gson and exposes each through a
 * getter. Gson matches each lbl_ key in the input to its annotated field. It leaves a field null
 * when its key is absent and ignores keys it does not know.
 */
package app.deal.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Label texts, one per field. Each field is annotated with SerializedName and an "lbl_" key string. The class
 * has no setters, so its fields are only filled through fromJson.
 */
public class LabelStrings {

    /**
     * Renaming a Java field does not change parsing, because Gson reads the SerializedName key;
     * changing the key string changes which JSON entry fills the field.
     */
    @SerializedName("lbl_rating")
    private String ratingLabel;

    @SerializedName("lbl_your_name")
    private String yourNameLabel;

    @SerializedName("lbl_shipping_price")
    private String shippingPriceLabel;

    @SerializedName("lbl_comments")
    private String commentsLabel;

    @SerializedName("lbl_cashback_speed")
    private String cashbackSpeedLabel;

    @SerializedName("lbl_price")
    private String priceLabel;

    @SerializedName("lbl_review_instruction")
    private String reviewInstructionLabel;

    @SerializedName("lbl_submit")
    private String submitLabel;

    @SerializedName("lbl_review_store")
    private String reviewStoreLabel;

    @SerializedName("lbl_service")
    private String serviceLabel;


    public String getCashbackSpeedLabel() {
        return cashbackSpeedLabel;
    }

    public String getCommentsLabel() {
        return commentsLabel;
    }

    public String getPriceLabel() {
        return priceLabel;
    }

    public String getRatingLabel() {
        return ratingLabel;
    }

    public String getReviewInstructionLabel() {
        return reviewInstructionLabel;
    }

    public String getReviewStoreLabel() {
        return reviewStoreLabel;
    }

    public String getServiceLabel() {
        return serviceLabel;
    }

    public String getShippingPriceLabel() {
        return shippingPriceLabel;
    }

    public String getSubmitLabel() {
        return submitLabel;
    }

    public String getYourNameLabel() {
        return yourNameLabel;
    }


    /**
     * Catches any exception from Gson, so malformed JSON or a value of the wrong type yields null
     * instead of a throw. Callers must check for null before calling a getter.
     */
    public static LabelStrings fromJson(String content) {
        try {
            return new Gson().fromJson(content, LabelStrings.class);
        } catch (Exception e) {
            return null;
        }
    }

}
