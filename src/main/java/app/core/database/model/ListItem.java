/*
 * Simple id and name pair; the no-arg constructor leaves id at 0 and name null.
 */
package app.core.database.model;

/**
 * One choice of a selection list: a city or a holiday category.
 */
public class ListItem {
    public int id;
    public String name;

    public ListItem() {
    }

    public ListItem(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
