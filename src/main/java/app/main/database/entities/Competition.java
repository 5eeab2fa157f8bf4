/*
 * Plain holder for one competition row. CompetitionAdapter treats type "header" as a section title
 * and opens the answer dialog only while answer is "", and itemType "StoreTransaction" asks for a
 * PDF proof. CompetitionAnswerDialog sets answer and isAnswered once the server accepts an answer.
 */
package app.main.database.entities;

/**
 * A competition (table CompetitionList).
 */
public class Competition {
    public int compId;
    public int status;
    public int storeId;
    public int userCount;
    public int productId;
    public float joinFee;
    public float cashBack;
    public String type;
    public String itemType;
    public String startDate;
    public String expireDate;
    public String imageUrl;
    public String title;
    public String urlKey;
    public String rewardType;
    public String joinType;
    public String shortDescription;
    public String thumbPath;
    public String isAnswered;
    public String answer;
    public String fullDescription;
    public String tacs;
    public String productTitle;
    public String cashbackOther;
    public String cashMailDetails;
    public String winnerName;
    public String winnerAvatar;
}
