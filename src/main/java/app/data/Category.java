/*
 * Holds one category's id, name and parent id, filled by Gson from a JSON object in parse. Missing
 * numeric keys read as 0 and a missing name as null.
 */
package app.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class Category {
    @SerializedName("categoryId")
    private int categoryId;

    @SerializedName("name")
    private String name;

    @SerializedName("parentId")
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
        return new Gson().fromJson(jsonObject.toString(), Category.class);
    }
}
