/*
 * Holds one general language message read from stored JSON text, filled through JsonFields.fill
 * from a key named "message".
 */
package app.core.data.settings;

import app.database.model.JsonFields;

import org.json.JSONObject;

/**
 * General language texts stored by PrefsStore.saveGeneralLanguageJson.
 */
public class LanguageSettings {
    public String message;

    /** Null when nothing is stored or the text is not a JSON object. */
    public static LanguageSettings fromJson(String json) {
        try {
            // Any exception from building the JSONObject, including on null text, is turned into a
            // null result, so callers must check for null.
            return JsonFields.fill(new LanguageSettings(), new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }
}
