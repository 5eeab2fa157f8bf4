/*
 * Produces an instance only when the stored text parses as a JSON object; the class has no fields,
 * so the instance carries no values.
 */
package app.core.data.settings;

import org.json.JSONObject;

/**
 * Exit page settings stored by PrefsStore.saveExitPageJson; no caller reads a value of it.
 */
public class ExitPageSettings {

    /** Null when nothing is stored or the text is not a JSON object. */
    public static ExitPageSettings fromJson(String json) {
        try {
            // The parsed object is thrown away; the call only serves as a check, so any text that
            // parses gives the same empty instance.
            new JSONObject(json);
            return new ExitPageSettings();
        } catch (Exception e) {
            return null;
        }
    }
}
