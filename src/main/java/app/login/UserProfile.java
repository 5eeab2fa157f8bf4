/*
 * Reads the Facebook profile answer into plain fields; optString gives "" for a missing key, so no
 * field is null after fromJson. FacebookLoginHandler sends these fields to the server.
 */
package app.login;

import org.json.JSONObject;

/**
 * The Facebook "me" answer (fields id, name, email, first_name, last_name).
 */
public class UserProfile {
    public String id;
    public String name;
    public String email;
    public String firstName;
    public String lastName;

    public static UserProfile fromJson(JSONObject json) {
        UserProfile p = new UserProfile();
        p.id = json.optString("id");
        p.name = json.optString("name");
        p.email = json.optString("email");
        p.firstName = json.optString("first_name");
        p.lastName = json.optString("last_name");
        return p;
    }
}
