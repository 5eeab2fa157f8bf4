package app.data;

import c.c.c.e_2;
import c.c.c.t.c_2;

import org.json.JSONObject;

/**
 * Label strings for the close-account and reactivation screens. Each field is annotated with its
 * server key string.
 */
public class AccountLabels {

    /**
     * Keep the key strings exactly as written, because field names differ from them.
     */
    @c_2("lbl_close_account")
    private String closeAccountLabel;

    @c_2("lbl_continue_with_us")
    private String continueWithUs;

    @c_2("lbl_user_leave_site_message")
    private String leaveSiteMessage;

    @c_2("lbl_user_reactivate_account_message")
    private String reactivateAccountMessage;

    @c_2("lbl_user_reactivate_reward_already_avial")
    private String reactivateRewardAlreadyAvailable;

    @c_2("txt_close_account")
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
     * A null jsonObject throws NullPointerException at toString.
     */
    public static AccountLabels parse(JSONObject jsonObject) {
        return new e_2().a(jsonObject.toString(),AccountLabels.class);
    }
}
