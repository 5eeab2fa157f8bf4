/*
 * Holds five label strings for the testimonial screens, filled from a JSON object by fromJson and
 * read back through plain getters. Being Serializable, an instance can be put into a Bundle or an
 * Intent.
 */
package app.rewards.content.language;

import app.database.model.JsonFields;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The label texts of the testimonial screens (page "testimonial").
 */
public class TestimonialData implements Serializable {
    public String ratingTitle;
    public String favoriteText;
    public String titleText;
    public String extraInfo;
    public String reviewText;

    /**
     * Creates an empty instance and returns whatever JsonFields.fill gives back for it.
     */
    public static TestimonialData fromJson(JSONObject json) {
        return JsonFields.fill(new TestimonialData(), json);
    }

    public String getRatingTitle() { return ratingTitle; }

    public String getFavoriteText() { return favoriteText; }

    public String getTitleText() { return titleText; }

    public String getExtraInfo() { return extraInfo; }

    public String getReviewText() { return reviewText; }
}
