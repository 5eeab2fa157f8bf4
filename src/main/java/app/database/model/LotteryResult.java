/*
 * parse fills the scalar fields by name, then adds the prizes, winners and lot numbers from their
 * arrays, and marks the result successful. JsonFields.fill skips the list fields because they are
 * not simple types, so they are read by hand.
 */
package app.database.model;

import com.velderen.general.ResultStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A lottery: the active one of the user (prizes, lot numbers, costs) or a closed one with its
 * winners. status and message tell how the request went.
 */
public class LotteryResult {
    public int lotteryId;
    public int maxLots;
    public int joinCost;
    public String title;
    public String drawDate;
    public String closeDate;
    public String headerImageUrl;
    public String informationText;
    public String conditions;
    /**
     * These start as empty lists, so a missing array leaves an empty list rather than null.
     */
    public ArrayList<LotteryPrize> prizes = new ArrayList<>();
    public ArrayList<String> lotNumbers = new ArrayList<>();
    public ArrayList<LotteryPrize> winnerDetail = new ArrayList<>();
    public ResultStatus status;
    public String message;

    public static LotteryResult parse(JSONObject json) throws Exception {
        LotteryResult lottery = JsonFields.fill(new LotteryResult(), json);
        JSONArray prizes = json.optJSONArray("prizes");
        // The null check in the loop condition makes a missing or non-array prizes key add
        // nothing; the same holds for the two loops below.
        for (int i = 0; prizes != null && i < prizes.length(); i++)
            lottery.prizes.add(JsonFields.fill(new LotteryPrize(), prizes.getJSONObject(i)));
        JSONArray winners = json.optJSONArray("winnerDetail");
        for (int i = 0; winners != null && i < winners.length(); i++)
            lottery.winnerDetail.add(JsonFields.fill(new LotteryPrize(), winners.getJSONObject(i)));
        JSONArray lots = json.optJSONArray("lotNumbers");
        for (int i = 0; lots != null && i < lots.length(); i++)
            lottery.lotNumbers.add(lots.getString(i));
        // status is set only after every array has been parsed; a bad element throws before this
        // line, so the caller gets the exception and no result.
        lottery.status = ResultStatus.SUCCESS;
        return lottery;
    }
}
