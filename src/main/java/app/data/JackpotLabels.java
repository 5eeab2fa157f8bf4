/*
 * Holds the jackpot screen's label strings, each bound by its SerializedName key, and builds them
 * in parse by handing the string form of an org.json object to Gson.
 */
package app.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class JackpotLabels {

    @SerializedName("lbl_jackpot_desc")
    private String desc;

    @SerializedName("lbl_jackpot_ticket_btn")
    private String ticketButton;

    @SerializedName("lbl_jackpot_ticket_desc")
    private String ticketDesc;

    @SerializedName("lbl_jackpot_title")
    private String title;

    @SerializedName("lbl_jackpot_title_desc")
    private String titleDesc;

    @SerializedName("lbl_jackpot_winnerTxt")
    private String winnerText;

    /**
     * getDescription returns the field named desc, read from the lbl_jackpot_desc key. Keys absent
     * from the JSON leave their getters returning null.
     */
    public String getDescription() {
        return desc;
    }    public String getTicketButton() {
        return ticketButton;
    }

    public String getTicketDesc() {
        return ticketDesc;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleDesc() {
        return titleDesc;
    }

    public String getWinnerText() {
        return winnerText;
    }

    public static JackpotLabels parse(JSONObject jsonObject) {
        return new Gson().fromJson(jsonObject.toString(),JackpotLabels.class);
    }
}
