/*
 * Text page model; fromJson copies the title and content keys by name, so a page missing either
 * key keeps that field null.
 */
package app.core.database.models;

import app.database.model.JsonFields;

import org.json.JSONObject;

/**
 * One page of a static text answer (terms, privacy, disclaimer): its title and HTML content.
 */
public class FaqItem {
    public String title;
    public String content;

    public static FaqItem fromJson(JSONObject json) {
        return JsonFields.fill(new FaqItem(), json);
    }
}
