/*
 * Holder for one support ticket, built from a JSON object through JsonFields.fill; being
 * Serializable, it can go into an Intent extra or Bundle.
 */
package app.database.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One of the user's support tickets: its subject, status text, dates and message.
 */
public class Ticket implements Serializable {
    public int id;
    public String subject;
    public String status;
    public String date;
    public String lastUpdate;
    public String message;

    public static Ticket parse(JSONObject json) {
        return JsonFields.fill(new Ticket(), json);
    }
}
