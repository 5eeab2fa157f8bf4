/*
 * Holds one notification's send time and message text as strings, filled by Gson in parse from the
 * sendDatetime and message keys of a JSON object.
 */
package app.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class NotificationItem {
    @SerializedName("sendDatetime")
    private String sendDatetime;

    @SerializedName("message")
    private String message;

    public String getSendDatetime() {
        return sendDatetime;
    }

    public String getMessage() {
        return message;
    }

    public static NotificationItem parse(JSONObject jsonObject) {
        return new Gson().fromJson(jsonObject.toString(),NotificationItem.class);
    }
}
