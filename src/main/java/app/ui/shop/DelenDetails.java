/*
 * Holds a heading and a short description that Gson maps from the keys lbl_delen_heading and
 * txt_delen_short_desc; fromJson turns a JSONObject back into text and parses it.
 */
package app.ui.shop;

import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class DelenDetails {
    @SerializedName("txt_delen_short_desc")
    private String shortDescription;
    @SerializedName("lbl_delen_heading")
    private String heading;

    public static DelenDetails fromJson(JSONObject object){
        Gson mapper = new Gson();
        return  mapper.fromJson(object.toString(),DelenDetails.class);
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getHeading() {
        return heading;
    }
}
