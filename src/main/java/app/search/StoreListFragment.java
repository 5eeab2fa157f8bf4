/*
 * Shows a search's shop results. newInstance copies the given stores into the fragment's own shop
 * list, and onCreateView either fills a vertical list with a ShopAdapter or shows the no-result
 * text and hides the list.
 */
package app.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapter.shop.ShopAdapter;
import app.database.model.Shop;
import app.database.model.Store;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.GeneralUtils;

/**
 * The shops found by a search, as shop rows (a tap opens the shop); the empty text when none.
 */
public class StoreListFragment extends Fragment {

    /**
     * Starts empty, so a null store list given to newInstance shows the empty text rather than
     * failing.
     */
    private ItemList<Shop> shops = new ItemList<>();

    public static StoreListFragment newInstance(ItemList<Store> stores) {
        StoreListFragment fragment = new StoreListFragment();
        if (stores != null) {
            fragment.shops.addAll(stores);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_shops, container, false);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.rv_search_shops);
        TextView emptyView = (TextView) view.findViewById(R.id.search_shops_no_item);
        // Exactly one of the list and the empty text stays visible, and the other is set to GONE.
        if (shops.isEmpty()) {
            emptyView.setText(GeneralUtils.getStringWithAppName(getActivity(), R.string.NO_RESULT_LABEL_STRING));
            list.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            list.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The limit passed is shops.size(), so every result is shown at once and no paging
            // takes place.
            list.setAdapter(new ShopAdapter(getActivity(), shops, shops.size()));
        }
        return view;
    }
}
