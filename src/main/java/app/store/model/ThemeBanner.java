package app.store.model;

import c.c.c.t.c_2;

import java.io.Serializable;

/**
 * Theme banner with a title, a description and a full image, each tied by c_2 to a key of the same
 * name. No serialVersionUID is declared.
 */
public class ThemeBanner implements Serializable {
    @c_2("description")
    private String description;

    @c_2("themeTitle")
    private String themeTitle;

    @c_2("fullImage")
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
