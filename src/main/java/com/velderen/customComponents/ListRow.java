package com.velderen.customComponents;

/**
 * One row of a category list: a section header (type 1) or an item (type 0).
 */
public class ListRow {
    public int type;
    public int id;
    public String title;
    public String detail;

    public ListRow(String title, int id) {
        this(0, title, null, id);
    }

    public ListRow(int type, String title, int id) {
        this(type, title, null, id);
    }

    public ListRow(int type, String title, String detail, int id) {
        this.type = type;
        this.title = title;
        this.detail = detail;
        this.id = id;
    }

    @Override
    public String toString() {
        return title;
    }
}
