/*
 * Holds the referral heading and description, mapped by Gson from the lbl_referral_heading and
 * lbl_referral_desc keys of a JSONObject turned back into text. Keys absent from the JSON leave
 * the fields null.
 */
package app.rewards.fragments;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class ReferralInfo
{
    @SerializedName("lbl_referral_heading")
    private String heading;

    public String getHeading() {
        return heading;
    }

    public String getDescription() {
        return description;
    }

    @SerializedName("lbl_referral_desc")
    private String description;

    public static ReferralInfo fromJson(JSONObject json)
    {
        Gson mapper = new Gson();
        return mapper.fromJson(json.toString(), ReferralInfo.class);
    }
}
