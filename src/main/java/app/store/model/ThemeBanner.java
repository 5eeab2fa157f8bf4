package app.store.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Theme banner with a title, a description and a full image, each tied by SerializedName to a key of the same
 * name. No serialVersionUID is declared.
 */
public class ThemeBanner implements Serializable {
    @SerializedName("description")
    private String description;

    @SerializedName("themeTitle")
    private String themeTitle;

    @SerializedName("fullImage")
    private String fullImage;

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getFullImage() {
        return fullImage;
    }

    public void setFullImage(String fullImage) {
        this.fullImage = fullImage;
    }
}
