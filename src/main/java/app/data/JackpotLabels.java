package app.data;

import c.c.c.e_2;
import c.c.c.t.c_2;

import org.json.JSONObject;

/**
 * Label strings for the jackpot screen. getDescription returns desc, and it is the only getter not
 * named after its field.
 */
public class JackpotLabels {

    @c_2("lbl_jackpot_desc")
    private String desc;

    @c_2("lbl_jackpot_ticket_btn")
    private String ticketButton;

    @c_2("lbl_jackpot_ticket_desc")
    private String ticketDesc;

    @c_2("lbl_jackpot_title")
    private String title;

    @c_2("lbl_jackpot_title_desc")
    private String titleDesc;

    @c_2("lbl_jackpot_winnerTxt")
    private String winnerText;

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

    /**
     * A null jsonObject throws NullPointerException at toString.
     */
    public static JackpotLabels parse(JSONObject jsonObject) {
        return new e_2().a(jsonObject.toString(),JackpotLabels.class);
    }
}
