/*
 * Models one mail message with texts, a subject, an image, a link, a reward and a type, filled by
 * Gson from a JSON object in parse. Gson maps the annotated fields by their SerializedName keys.
 * read has no annotation, so Gson looks for a key named read, and setRead can change it
 * afterwards. Because the class is Serializable, whole messages can be written with Java
 * serialization.
 */
package app.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class CashMailMessage implements Serializable {
    @SerializedName("id")
    private int messageId;

    @SerializedName("topText")
    private String topText;

    @SerializedName("bottomText")
    private String bottomText;

    @SerializedName("subject")
    private String subject;

    @SerializedName("sendDatetime")
    private String sendDatetime;

    @SerializedName("image")
    private String image;

    @SerializedName("linkUrl")
    private String linkUrl;

    @SerializedName("reward")
    private float reward;

    @SerializedName("content")
    private String content;

    @SerializedName("cashmailType")
    private String cashmailType;

    /**
     * Defaults to false when the JSON has no read key.
     */
    private boolean read;

    public ArrayList<String> textList;
    public ArrayList<String> altTextList;

    /**
     * Gson calls this no-argument constructor, so textList and altTextList start empty unless the
     * JSON supplies arrays under those field names.
     */
    public CashMailMessage() {
        textList = new ArrayList<>();
        altTextList = new ArrayList<>();
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getCashmailType() {
        return cashmailType;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public float getReward() {
        return reward;
    }

    public String getSendDatetime() {
        return sendDatetime;
    }

    public int getId() {
        return messageId;
    }

    public String getSubject() {
        return subject;
    }

    public String getTopText() {
        return topText;
    }

    public boolean isRead() {
        return read;
    }

    public static CashMailMessage parse(JSONObject jsonObject) {
        return new Gson().fromJson(jsonObject.toString(), CashMailMessage.class);
    }

    public String getBottomText() {
        return bottomText;
    }
}
