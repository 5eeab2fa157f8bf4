/*
 * Holds a set of account-closing and reactivation label strings read from one JSON object, with
 * each field bound to a JSON key by its SerializedName annotation. parse turns the org.json object
 * into its string form and lets Gson fill the fields, and callers then read them through the
 * getters.
 */
package app.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class AccountLabels {

    @SerializedName("lbl_close_account")
    private String closeAccountLabel;

    @SerializedName("lbl_continue_with_us")
    private String continueWithUs;

    @SerializedName("lbl_user_leave_site_message")
    private String leaveSiteMessage;

    @SerializedName("lbl_user_reactivate_account_message")
    private String reactivateAccountMessage;

    @SerializedName("lbl_user_reactivate_reward_already_avial")
    private String reactivateRewardAlreadyAvailable;

    @SerializedName("txt_close_account")
    private String closeAccountText;

    public String getCloseAccountLabel() {
        return closeAccountLabel;
    }

    public String getContinueWithUs() {
        return continueWithUs;
    }

    public String getLeaveSiteMessage() {
        return leaveSiteMessage;
    }

    public String getReactivateAccountMessage() {
        return reactivateAccountMessage;
    }

    public String getReactivateRewardAlreadyAvailable() {
        return reactivateRewardAlreadyAvailable;
    }

    public String getCloseAccountText() {
        return closeAccountText;
    }

    /**
     * Keys absent from the JSON leave their fields null, and a new Gson instance is built on every
     * call.
     */
    public static AccountLabels parse(JSONObject jsonObject) {
        return new Gson().fromJson(jsonObject.toString(),AccountLabels.class);
    }
}
