/*
 * Shows FAQ entries in simple_list_item_1 rows; one adapter serves both the category list and the
 * question list, chosen by the mode given at construction.
 */
package app.core.adapters.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.core.database.models.FaqCategory;

import com.velderen.customComponents.ItemList;

/**
 * FAQ rows: in mode "cat" the category's name, otherwise ("top") the question.
 */
public class CategoryAdapter extends ArrayAdapter<FaqCategory> {

    /**
     * Compared against "cat" on every row, so it must not be null.
     */
    private final String mode;

    public CategoryAdapter(Context context, ItemList<FaqCategory> items, String mode) {
        super(context, android.R.layout.simple_list_item_1, items);
        this.mode = mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        FaqCategory item = getItem(position);
        // The match is exact and case-sensitive; any other mode, "top" included, shows the
        // question.
        row.setText(mode.equals("cat") ? item.name : item.question);
        return row;
    }
}
