/*
 * Gson maps label keys from the JSON text onto the private fields through their SerializedName
 * annotations, and the getters expose them read-only. A key absent from the text leaves its field
 * null.
 */
package app.data.labels;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Label texts of the WhatsApp pop-up and of a competition's PDF proof, read from the "data" object
 * of a label request.
 */
public class PopupTexts {

    @SerializedName("lbl_whatsapp_popup_topLabel")
    private String headerText;

    @SerializedName("lbl_phone_number_format")
    private String descriptionHtml;

    @SerializedName("lbl_whatsapp_popup_enterYourNumber")
    private String emptyNumberError;

    @SerializedName("lbl_invalid_phonenumber")
    private String invalidNumberError;

    @SerializedName("lbl_upload_pdf_file")
    private String uploadPdfLabel;

    @SerializedName("err_upload_pdf_file")
    private String missingPdfError;

    @SerializedName("err_upload_pdf_format")
    private String pdfFormatError;

    /**
     * Parses the whole text as this object; Gson returns null for null or empty input and throws
     * JsonSyntaxException for malformed text.
     */
    public static PopupTexts fromJson(String json) {
        return new Gson().fromJson(json, PopupTexts.class);
    }

    public String getHeaderText() {
        return headerText;
    }

    public String getDescriptionHtml() {
        return descriptionHtml;
    }

    public String getEmptyNumberError() {
        return emptyNumberError;
    }

    public String getInvalidNumberError() {
        return invalidNumberError;
    }

    public String getUploadPdfLabel() {
        return uploadPdfLabel;
    }

    public String getMissingPdfError() {
        return missingPdfError;
    }

    public String getPdfFormatError() {
        return pdfFormatError;
    }
}
