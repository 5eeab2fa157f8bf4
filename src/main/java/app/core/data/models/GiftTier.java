/*
 * Holds one tier's amount range and bonus; fromJson hands a fresh instance and the JSON object to
 * JsonFields.fill and returns the result.
 */
package app.core.data.models;

import app.database.model.JsonFields;

import org.json.JSONObject;

/** A shipping tier of the gift cash-out: the bonus for an order cost within [min, max]. */
public class GiftTier {
    public double minAmount;
    public double maxAmount;
    public double tierBonus;

    public static GiftTier fromJson(JSONObject json) {
        return JsonFields.fill(new GiftTier(), json);
    }
}
