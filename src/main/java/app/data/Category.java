package app.data;

import c.c.c.e_2;
import c.c.c.t.c_2;

import org.json.JSONObject;

/**
 * The categoryId and parentId fields are ints, so they are 0 until set.
 */
public class Category {
    @c_2("categoryId")
    private int categoryId;

    @c_2("name")
    private String name;

    @c_2("parentId")
    private int parentId;

    public int getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public int getParentId() {
        return parentId;
    }

    public static Category parse(JSONObject jsonObject) {
        return new e_2().a(jsonObject.toString(), Category.class);
    }
}
