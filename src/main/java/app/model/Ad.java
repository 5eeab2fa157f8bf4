/*
 * Builds an offer from three nested JSON objects, each filled into its own small holder by
 * JsonFields.fill; the outer fields stay private behind getters.
 */
package app.model;

import app.database.model.JsonFields;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A partner offer of the promotions answer: its info (title, imageUrl), rating (value) and link
 * (url) objects.
 */
public class Ad {

    public static class Info {
        public String title;
        public String imageUrl;

        public String getTitle() { return title; }
        public String getImageUrl() { return imageUrl; }
    }

    public static class Rating {
        public float value;

        public float getValue() { return value; }
    }

    public static class Link {
        public String url;

        public String getUrl() { return url; }
    }

    private Info info;
    private Rating rating;
    private Link link;

    public Info getInfo() { return info; }
    public Rating getRating() { return rating; }
    public Link getLink() { return link; }

    /**
     * getJSONObject throws JSONException when info, rating or link is missing, so an offer lacking
     * any of them fails as a whole instead of coming back partly filled.
     */
    public static Ad fromJson(JSONObject json) throws JSONException {
        Ad ad = new Ad();
        ad.info = JsonFields.fill(new Info(), json.getJSONObject("info"));
        ad.rating = JsonFields.fill(new Rating(), json.getJSONObject("rating"));
        ad.link = JsonFields.fill(new Link(), json.getJSONObject("link"));
        return ad;
    }
}
