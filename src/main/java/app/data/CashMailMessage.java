package app.data;

import c.c.c.e_2;
import c.c.c.t.c_2;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Because this class is Serializable, every field, including both text lists, must stay
 * serializable.
 */
public class CashMailMessage implements Serializable {
    @c_2("id")
    private int messageId;

    @c_2("topText")
    private String topText;

    @c_2("bottomText")
    private String bottomText;

    @c_2("subject")
    private String subject;

    @c_2("sendDatetime")
    private String sendDatetime;

    @c_2("image")
    private String image;

    @c_2("linkUrl")
    private String linkUrl;

    @c_2("reward")
    private float reward;

    @c_2("content")
    private String content;

    @c_2("cashmailType")
    private String cashmailType;

    /**
     * This field has no key annotation and is set through setRead. It starts as false.
     */
    private boolean read;

    public ArrayList<String> textList;
    public ArrayList<String> altTextList;

    /**
     * Both lists start empty, never null, when the object is constructed directly.
     */
    public CashMailMessage() {
        new ArrayList<>();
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

    /**
     * A null jsonObject throws NullPointerException at toString.
     */
    public static CashMailMessage parse(JSONObject jsonObject) {
        return new e_2().a(jsonObject.toString(), CashMailMessage.class);
    }

    public String getBottomText() {
        return bottomText;
    }
}
