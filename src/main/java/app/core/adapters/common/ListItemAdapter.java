/*
 * Shows each ListItem in Android's built-in simple_list_item_1 row, with its name as the text.
 */
package app.core.adapters.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.core.database.model.ListItem;

import java.util.ArrayList;

/**
 * One text row per item, showing its name.
 */
public class ListItemAdapter extends ArrayAdapter<ListItem> {

    public ListItemAdapter(Context context, ArrayList<ListItem> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent class inflates or reuses the row, whose root is a TextView, and sets it to
        // the item's toString().
        TextView row = (TextView) super.getView(position, convertView, parent);
        // That text is then replaced by the name.
        row.setText(getItem(position).name);
        return row;
    }
}
