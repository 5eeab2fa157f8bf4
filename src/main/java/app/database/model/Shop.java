/*
 * Shop list model filled by name through parse. The cashBack/cashbackType spellings and
 * storeLinkUser/storeUserLink exist as separate fields. fill never sets dateFormat or parsedDate,
 * since they are not simple types, so date keeps the raw text.
 */
package app.database.model;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * A shop of the shop lists (tables of shops).
 */
public class Shop {
    public String name;
    public float cashBack;
    public String cashBackType;
    public String cashbackType;
    public String currencySymbol;
    public String imageUrl;
    public String shortDescription;
    public String shortDesc;
    public int storeId;
    public String storeLinkUser;
    public String storeUserLink;
    public String date;
    public DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public Date parsedDate;
    public float rating;
    public String amountType;
    public float amount;
    public float score;
    public Integer activeDealsCount;
    public int showToMembers;

    public static Shop parse(JSONObject json) {
        return JsonFields.fill(new Shop(), json);
    }
}
