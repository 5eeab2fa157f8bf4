/*
 * Creates one DealsListFragment per tab, with that tab's category type as its argument.
 * FragmentPagerAdapter creates the fragment of a position once and keeps it.
 */
package app.core.adapter.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import deals.category.DealCategories;
import deals.list.ui.DealsListFragment;

/**
 * The five deal tabs, in the order of R.array.deal_tab_items: tips, new, last chance, exclusive,
 * discount codes.
 */
public class DealsPagerAdapter extends FragmentPagerAdapter {

    /**
     * The index of an entry is its tab position, so reordering this array moves the types between
     * tabs.
     */
    private static final String[] TYPES = {DealCategories.tipType, DealCategories.newType,
            DealCategories.latestType, DealCategories.specialType, DealCategories.couponsType};

    public DealsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // getCount bounds position to 0..4.
        return DealsListFragment.newInstance(TYPES[position]);
    }

    @Override
    public int getCount() {
        return TYPES.length;
    }
}
