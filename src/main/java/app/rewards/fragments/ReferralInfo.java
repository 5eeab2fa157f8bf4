package app.rewards.fragments;

import c.c.c.e_2;
import c.c.c.t.c_2;

import org.json.JSONObject;

public class ReferralInfo
{
    @c_2("lbl_referral_heading")
    private String heading;

    public String getHeading() {
        return heading;
    }

    public String getDescription() {
        return description;
    }

    @c_2("lbl_referral_desc")
    private String description;

    /**
     * Turns the object back into JSON text and hands it to the mapper with this class as target.
     */
    public static ReferralInfo fromJson(JSONObject json)
    {
        e_2 mapper = new e_2();
        return mapper.a(json.toString(), ReferralInfo.class);
    }
}
