/*
 * Shows deals in a nested list view, or a no-result message when there are none, and opens a deal
 * detail screen when a deal is tapped. newInstance stores the deal list before the view exists.
 * onCreateView looks up the list and empty-state views and passes the stored deals to showDeals,
 * which can also be called later with new data. Taps index the fragment's own deals field, which
 * showDeals sets to the same list it gives the adapter.
 */
package app.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import app.adapters.lists.DealAdapter;

import app.database.model.Deal;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.GeneralUtils;
import com.velderen.general.NestedListView;
import com.velderen.helper.ActivityTransitions;
import com.velderen.right_menu.deals.activities.DealDetailActivity;

import java.util.ArrayList;

public class DealListFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Rebuilt by showDeals on every non-empty update.
     */
    DealAdapter dealAdapter;
    NestedListView dealList;
    private TextView emptyView;
    ArrayList<Deal> deals;


    /**
     * The ItemList of deals is passed where an ArrayList is expected, so ItemList is a subtype of
     * ArrayList.
     */
    public static DealListFragment newInstance(ItemList<Deal> deals, boolean compact) {

        DealListFragment fragment = new DealListFragment();
        fragment.setDeals(deals);
        fragment.setCompact(compact);
        return fragment;
    }

    /**
     * Skipped until onCreateView has found the views; otherwise the list is hidden and the message
     * is shown in its place.
     */
    private void showEmptyView() {
        if (emptyView != null) {
            dealList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(GeneralUtils.getStringWithAppName(getActivity(), R.string.NO_RESULT_LABEL_STRING));
        }
    }

    /**
     * Only stores the list; drawing happens in onCreateView or showDeals.
     */
    public void setDeals(ArrayList<Deal> deals) {
        this.deals = deals;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_search_deals, container, false);
        dealList = (NestedListView) view.findViewById(R.id.lv_search_deals);
        emptyView = (TextView) view.findViewById(R.id.search_deals_no_item);

        // Draws the deals stored before the view existed, or the empty message when none were
        // stored.
        showDeals(deals);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // Each field the detail screen uses is copied from the tapped deal into an extra, under
        // the key name that screen reads; position i indexes the deals field, which holds the list
        // bound to the adapter.
        Intent intent = new Intent(getActivity(), DealDetailActivity.class);

        intent.putExtra("ImageUrl", deals.get(i).imageUrl);
        intent.putExtra("Details", deals.get(i).details);
        intent.putExtra("CashbackType", deals.get(i).cashbackType);
        intent.putExtra("Cashback", deals.get(i).cashback);
        intent.putExtra("StoreId", deals.get(i).storeId);
        intent.putExtra("StoreUserLink", deals.get(i).storeUserLink);
        intent.putExtra("Name", deals.get(i).name);
        intent.putExtra("Title", deals.get(i).title);
        intent.putExtra("Code", deals.get(i).code);
        intent.putExtra("UrlKey", deals.get(i).urlKey);
        intent.putExtra("rating", deals.get(i).rating);
        intent.putExtra("isSocial", deals.get(i).isSocial);
        intent.putExtra("voucherType", deals.get(i).voucherType);
        intent.putExtra("VoucherId", deals.get(i).voucherId);
        intent.putExtra("DateExpire", deals.get(i).dateExpire);
        intent.putExtra("discountType", deals.get(i).discountType);

        startActivity(intent);
        ActivityTransitions.slideInFromRight(getActivity());
    }

    public void showDeals(final ArrayList<Deal> deals) {

        // Stored even when null or empty, so onItemClick and later calls see the current data.
        this.deals = deals;

        if (deals == null) {
            showEmptyView();
        } else if (deals.size() == 0) {

            showEmptyView();

        } else {

            // The adapter gets the deal count along with the list itself.
            dealAdapter = new DealAdapter(getActivity(), deals, deals.size());

            // Before onCreateView the list view is null, so only the adapter is made and binding
            // waits until onCreateView calls this again.
            if (dealList != null) {

                if (emptyView != null)
                    emptyView.setVisibility(View.GONE);

                dealList.setVisibility(View.VISIBLE);
                // Removing the divider drawable and zeroing its height leaves rows with no
                // separator line between them.
                dealList.setDivider(null);  // here we set the divider to null
                dealList.setDividerHeight(0);   // set the dividerHeight to 0
                dealList.setAdapter(dealAdapter);
                dealList.setOnItemClickListener(this);

            }
        }
    }

    public void setCompact(boolean compact) {

    }
}
