package app.data;

import c.c.c.e_2;
import c.c.c.t.c_2;

import org.json.JSONObject;

/**
 * A single notification. The send time is kept as the raw string, not parsed into a date.
 */
public class NotificationItem {
    @c_2("sendDatetime")
    private String sendDatetime;

    @c_2("message")
    private String message;

    public String getSendDatetime() {
        return sendDatetime;
    }

    public String getMessage() {
        return message;
    }

    public static NotificationItem parse(JSONObject jsonObject) {
        return new e_2().a(jsonObject.toString(),NotificationItem.class);
    }
}
