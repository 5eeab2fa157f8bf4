/*
 * Serves a pinned-section list with two row kinds drawn from the same layout. Rows whose type is 1
 * are headers that the list can pin at the top and that ignore taps; every other type is an
 * ordinary category row. getItemId returns the row's own id.
 */
package app.adapters.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ListRow;
import com.velderen.customComponents.PinnedSectionListView;

import java.util.ArrayList;

/**
 * Category rows: section headers (type 1, pinned, not clickable) and categories (type 0).
 */
public class CategoryListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    public ArrayList<ListRow> categories;
    private Context context;

    public CategoryListAdapter(Context context, ArrayList<ListRow> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public ListRow getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return categories.get(position).id;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than 1, such as 2 or -1, is treated as a category row.
        return categories.get(position).type == 1 ? 1 : 0;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers return false, so the list neither clicks nor highlights them.
        return getItemViewType(position) != 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean header = getItemViewType(position) == 1;
        // Header styling is applied only when a view is inflated; this holds because two view
        // types make the list reuse a header view only for another header and a category view only
        // for a category.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_category, parent, false);
            if (header) {
                convertView.setBackgroundResource(R.color.colorPrimary);
                ((TextView) convertView).setTextColor(Color.WHITE);
                ((TextView) convertView).setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
        ((TextView) convertView).setText(categories.get(position).title);
        return convertView;
    }
}
