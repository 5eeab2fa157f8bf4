/*
 * Holds either a category or a question with its answer; parse fills whichever of the four
 * same-named keys are present and leaves the rest at their defaults.
 */
package app.core.database.models;

import app.database.model.JsonFields;

import org.json.JSONObject;

/**
 * An FAQ entry: a category (id, name) or a question with its answer.
 */
public class FaqCategory {
    public int id;
    public String name;
    public String question;
    public String answer;

    public static FaqCategory parse(JSONObject json) {
        return JsonFields.fill(new FaqCategory(), json);
    }
}
