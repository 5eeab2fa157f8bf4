/*
 * Adapts two parallel lists to an expandable list: groups.get(i) is a map whose NAME_COLUMN entry
 * titles group i, and children.get(i) holds that group's tickets. Counts and lookups index both
 * lists with the same group position, so they must have the same length and order.
 */
package app.adapters.expandable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import app.database.model.Ticket;

import com.velderen.LadyCash.NL.R;

import java.util.List;
import java.util.Map;

/**
 * Ticket groups (heading in "NAME_COLUMN") with one row per ticket: subject, status and date.
 */
public class TicketExpandableAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<Map<String, String>> groups;
    private final List<List<Ticket>> children;

    public TicketExpandableAdapter(Context context, List<Map<String, String>> groups, List<List<Ticket>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds returning false tells the list not to rely on
        // them across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child id repeats across groups: the first ticket of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflated only when there is no view to reuse; the platform's one-line layout has a
        // TextView as its root, which the cast below relies on.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(groups.get(groupPosition).get("NAME_COLUMN"));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Recycled rows keep their old texts until the three setText calls below overwrite all of
        // them for the current ticket.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_help_ticket, parent, false);
        }
        Ticket ticket = children.get(groupPosition).get(childPosition);
        ((TextView) convertView.findViewById(R.id.row_help_ticket_subject)).setText(ticket.subject);
        ((TextView) convertView.findViewById(R.id.row_help_ticket_status)).setText(ticket.status);
        ((TextView) convertView.findViewById(R.id.row_help_ticket_date)).setText(ticket.date);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver a tap on any ticket row as a child click.
        return true;
    }
}
