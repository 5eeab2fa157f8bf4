package app.deal.model;

import c.c.c.e_2;
import c.c.c.t.c_2;

/**
 * Label texts, one per field. Each field is annotated with c_2 and an "lbl_" key string. The class
 * has no setters, so its fields are only filled through fromJson.
 */
public class LabelStrings {

    @c_2("lbl_rating")
    private String ratingLabel;

    @c_2("lbl_your_name")
    private String yourNameLabel;

    @c_2("lbl_shipping_price")
    private String shippingPriceLabel;

    @c_2("lbl_comments")
    private String commentsLabel;

    @c_2("lbl_cashback_speed")
    private String cashbackSpeedLabel;

    @c_2("lbl_price")
    private String priceLabel;

    @c_2("lbl_review_instruction")
    private String reviewInstructionLabel;

    @c_2("lbl_submit")
    private String submitLabel;

    @c_2("lbl_review_store")
    private String reviewStoreLabel;

    @c_2("lbl_service")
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
     * Any exception thrown while converting content is caught and turned into null. Callers must
     * check for a null result before using any getter.
     */
    public static LabelStrings fromJson(String content) {
        try {
            return new e_2().a(content, LabelStrings.class);
        } catch (Exception e) {
            return null;
        }
    }

}
