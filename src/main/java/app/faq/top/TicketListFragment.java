/*
 * Lists the user's help tickets in an expandable list with a pending group and a closed group.
 * onCreateView binds the views and calls loadTickets, which fetches the tickets while a progress
 * container is shown. On success, showTickets sorts the tickets into the two groups by their
 * status text and builds the adapter. Tapping a ticket opens a detail screen with that ticket
 * passed as an extra.
 */
package app.faq.top;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.adapters.expandable.TicketExpandableAdapter;
import app.api.ApiService;
import app.database.model.Ticket;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ResultStatus;
import com.velderen.left_menu.help.activities.HelpTicketDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TicketListFragment extends Fragment {

    ExpandableListView listView;
    LinearLayout progressContainer;
    private ProgressBar progressBar;
    /**
     * Set to the hosting activity in bindViews. showTickets casts it to Activity to read the
     * display width.
     */
    Context context;

    public TicketListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_ticket, container, false);
        bindViews(view);
        loadTickets();

        return view;
    }

    private void bindViews(View view) {
        listView = (ExpandableListView) view.findViewById(R.id.fragment_help_ticket_listview);
        context = getActivity();
        progressContainer = (LinearLayout) view.findViewById(R.id.fragment_help_ticket_progress_container);
        progressBar = (ProgressBar) view.findViewById(R.id.fragment_help_ticket_progress_bar);

        progressBar.getIndeterminateDrawable().setColorFilter(
                android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
    }

    private void loadTickets() {
        if (NetworkUtils.isOnline(getActivity())) {
            ApiService myService = new ApiService(getActivity());

            progressContainer.setVisibility(View.VISIBLE);
            myService.getTickets(new ParseCallback() {
                @Override
                public void onParsed(Object result) {
                    // The response can arrive after the fragment is detached. Returning here
                    // avoids touching views or a null activity.
                    if (!isAdded()) {
                        return;
                    }
                    ItemList parsedResponse = ((ItemList) result);
                    progressContainer.setVisibility(View.GONE);
                    if (parsedResponse.header == ResultStatus.SUCCESS) {
                        showTickets(parsedResponse);
                    } else if (parsedResponse.header == ResultStatus.FAILURE) {

                        GeneralUtils.showSingletonDialog(getActivity(), parsedResponse.subtitle);
                    } else {
                        GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                }
            });
        } else {
            GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(getActivity(), R.string.INTERNET_NOT_FOUND_MSG));
        }
    }

    /**
     * Builds two header maps and two child lists in the same order: index 0 holds pending tickets
     * and index 1 holds closed ones. The expandable adapter and the child click handler rely on
     * that shared index.
     */
    public void showTickets(final ArrayList<Ticket> tickets) {
        final List<Map<String, String>> listGroups;
        Map<String, String> map;

        listGroups = new ArrayList<Map<String, String>>();

        map = new HashMap<String, String>();
        listGroups.add(map);
        map.put("NAME_COLUMN", GeneralUtils.getStringWithAppName(getActivity(), R.string.HELP_TICKETS_PENDING_HEADING_STRING));
        map.put("VALUE_COLUMN", "");


        map = new HashMap<String, String>();
        listGroups.add(map);
        map.put("NAME_COLUMN", GeneralUtils.getStringWithAppName(getActivity(), R.string.HELP_TICKETS_CLOSED_HEADING_STRING));
        map.put("VALUE_COLUMN", "");

        final List<List<Ticket>> children = new ArrayList<>();

        List<Ticket> openTickets = new ArrayList<>();
        List<Ticket> closedTickets = new ArrayList<>();

        for (int i = 0; i < tickets.size(); i++) {
            // Statuses equal, ignoring case, to the localized open, answer or new strings go to
            // pending. The closed string goes to closed. Any other status appears in neither
            // group.
            if (tickets.get(i).status.equalsIgnoreCase(GeneralUtils.getStringWithAppName(getActivity(), R.string.Help_TICKET_OPEN_STRING)) || tickets.get(i).status.equalsIgnoreCase(GeneralUtils.getStringWithAppName(getActivity(), R.string.Help_TICKET_ANSWER_STRING)) || tickets.get(i).status.equalsIgnoreCase(GeneralUtils.getStringWithAppName(getActivity(), R.string.Help_TICKET_NEW_STRING))) {
                openTickets.add(tickets.get(i));
            } else if (tickets.get(i).status.equalsIgnoreCase(GeneralUtils.getStringWithAppName(getActivity(), R.string.Help_TICKET_CLOSED_STRING))) {
                closedTickets.add(tickets.get(i));
            }
        }
        children.add(openTickets);
        children.add(closedTickets);

        TicketExpandableAdapter expandableListAdapter = new TicketExpandableAdapter(getActivity(), listGroups, children);
        listView.setAdapter(expandableListAdapter);
        // A transparent drawable with height 1 leaves a one-pixel gap between rows instead of a
        // visible line.
        listView.setDivider(getResources().getDrawable(R.color.transparent));
        listView.setDividerHeight(1);
        expandableListAdapter.notifyDataSetChanged();
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int deviceWidth = metrics.widthPixels;
        // Places the expand indicator near the right edge. Below API 18 the absolute bounds span
        // 40dp to 10dp from the edge; on newer versions the relative bounds span 50dp to 10dp.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            listView.setIndicatorBounds(deviceWidth - dpToPixels(40), deviceWidth - dpToPixels(10));
        } else {
            listView.setIndicatorBoundsRelative(deviceWidth - dpToPixels(50), deviceWidth - dpToPixels(10));
        }
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(getActivity(), HelpTicketDetailActivity.class);
                // groupPosition and childPosition index the same children lists given to the
                // adapter, so the extra is the exact ticket that was tapped.
                intent.putExtra("KEY", children.get(groupPosition).get(childPosition));
                startActivity(intent);
                return true;
            }
        });
    }

    /**
     * Converts dp to pixels and rounds to the nearest whole pixel by adding 0.5 before truncating.
     * At density 2.0, 40dp gives 80.5 and becomes 80; at density 1.5, 10dp gives 15.5 and becomes
     * 15.
     */
    public int dpToPixels(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
