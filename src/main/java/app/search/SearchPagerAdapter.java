/*
 * Builds the search result pages on demand from the lists passed in at construction. getItem maps
 * a page index to a new list fragment, and the compact flag goes to the deal and category pages
 * only.
 */
package app.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import app.database.model.Deal;
import app.database.model.Store;

import com.velderen.customComponents.ItemList;
import com.velderen.customComponents.ListRow;

import java.util.ArrayList;

/**
 * The three result pages of a search, in SearchFragment's tab order: shops, deals, categories.
 * Each search sets a new adapter, so pages are not kept between searches.
 */
public class SearchPagerAdapter extends FragmentStatePagerAdapter {

    private ItemList<Store> stores;
    private ItemList<Deal> deals;
    private ArrayList<ListRow> categories;
    private boolean compact;

    public SearchPagerAdapter(FragmentManager fm, ItemList<Store> stores, ItemList<Deal> deals,
                              ArrayList<ListRow> categories, boolean compact) {
        super(fm);
        this.stores = stores;
        this.deals = deals;
        this.categories = categories;
        this.compact = compact;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 falls through to the category page, so getCount must stay
        // at 3 to keep the pages matched to the tabs.
        if (position == 0) {
            return StoreListFragment.newInstance(stores);
        } else if (position == 1) {
            return DealListFragment.newInstance(deals, compact);
        }
        return CategoryListFragment.newInstance(categories, compact);
    }

    @Override
    public int getCount() {
        return 3;
    }
}
