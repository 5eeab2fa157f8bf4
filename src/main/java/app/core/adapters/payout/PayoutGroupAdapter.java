/*
 * Base for the expandable payout lists. Group positions index titles, and each title is the key
 * into groups that gives that group's rows. Subclasses only turn an item into three texts, and
 * getChildView puts them into item_payout_child, formatting the amount. Every entry of titles must
 * be a key of groups, or getChildrenCount and getChild fail on the null list.
 */
package app.core.adapters.payout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import app.core.adapters.account.BalanceAdapter;

import com.velderen.LadyCash.NL.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Payouts grouped under the given titles; each row shows a name, a date and an amount.
 */
abstract class PayoutGroupAdapter<T> extends BaseExpandableListAdapter {
    private final Context context;
    private final ArrayList<String> titles;
    /**
     * Rows per title; the map gives no order, so group order comes from titles alone.
     */
    private final HashMap<String, ArrayList<T>> groups;

    PayoutGroupAdapter(Context context, ArrayList<String> titles, HashMap<String, ArrayList<T>> groups) {
        this.context = context;
        this.titles = titles;
        this.groups = groups;
    }

    /** The name, date and amount of a row. */
    abstract String[] texts(T item);

    @Override
    public int getGroupCount() {
        return titles.size();
    }

    @Override
    public int getChildrenCount(int group) {
        // For example, titles ["Pending","Paid"] with position 1 give the size of
        // groups.get("Paid").
        return groups.get(titles.get(group)).size();
    }

    @Override
    public Object getGroup(int group) {
        return titles.get(group);
    }

    @Override
    public Object getChild(int group, int child) {
        return groups.get(titles.get(group)).get(child);
    }

    @Override
    public long getGroupId(int group) {
        // Ids are plain positions, which is why hasStableIds returns false.
        return group;
    }

    @Override
    public long getChildId(int group, int child) {
        return child;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int group, boolean expanded, View view, ViewGroup parent) {
        // A recycled row is reused and only its text is replaced.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_payout_group, parent, false);
        }
        ((TextView) view.findViewById(R.id.txt_item_payout_group_title)).setText(titles.get(group));
        return view;
    }

    @Override
    public View getChildView(int group, int child, boolean last, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_payout_child, parent, false);
        }
        // The unchecked cast holds because groups only holds T items.
        String[] texts = texts((T) getChild(group, child));
        ((TextView) view.findViewById(R.id.txt_item_payout_child_name)).setText(texts[0]);
        ((TextView) view.findViewById(R.id.txt_item_payout_child_date)).setText(texts[1]);
        ((TextView) view.findViewById(R.id.txt_item_payout_child_amount)).setText(BalanceAdapter.amountText(context, texts[2]));
        return view;
    }

    @Override
    public boolean isChildSelectable(int group, int child) {
        // Rows cannot be selected; they only show data.
        return false;
    }
}
