/*
 * Shows each store name as one plain text row, in array order, using the platform's one-line list
 * layout.
 */
package app.adapters.list;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * One row with the store's name per entry, for the store choice dialog.
 */
public class StoreListAdapter extends ArrayAdapter<String> {

    public StoreListAdapter(Context context, String[] storeNames) {
        super(context, android.R.layout.simple_list_item_1, storeNames);
    }
}
