/*
 * Holds one selectable mail kind whose name and description start as "", so a failed parse still
 * yields showable text; fromJson parses the string and lets JsonFields.fill set the fields.
 */
package app.database.models;

import app.database.model.JsonFields;

import com.velderen.general.GeneralUtils;

import org.json.JSONObject;

/** One kind of mail the user can choose to receive. */
public class EmailPreference {
    public int id;
    public String name = "";
    public String description = "";

    /** One element of the mail list's "data"; an unreadable one gives an empty preference. */
    public static EmailPreference fromJson(String json) {
        EmailPreference preference = new EmailPreference();
        try {
            JsonFields.fill(preference, new JSONObject(json));
        } catch (Exception e) {
            // A parse error is only logged; the caller still gets the preference as far as it was
            // filled.
            GeneralUtils.logException(e);
        }
        return preference;
    }
}
