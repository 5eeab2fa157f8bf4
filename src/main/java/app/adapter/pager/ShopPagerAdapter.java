/*
 * Supplies the shop screen's pager with one fragment per tab. Each fragment is built fresh
 * whenever the pager asks, so a page the state adapter has dropped is rebuilt from these fixed
 * arguments.
 */
package app.adapter.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import app.shop.ui.CategoryShopsFragment;
import app.shop.ui.FavouriteShopsFragment;
import app.shop.ui.ShopListFragment;

/**
 * The six shop tabs, in ShopTabsFragment's title order: popular, new, exclusive, favourites,
 * categories, best.
 */
public class ShopPagerAdapter extends FragmentStatePagerAdapter {

    public ShopPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 4 map one to one to their list kinds; position 5, and any position past
        // it, falls to the default and shows the top shops list.
        switch (position) {
            case 0:
                return ShopListFragment.newInstance("popular");
            case 1:
                return ShopListFragment.newInstance("new");
            case 2:
                return ShopListFragment.newInstance("exclusive");
            case 3:
                return FavouriteShopsFragment.newInstance("FavouriteList");
            case 4:
                return CategoryShopsFragment.newInstance("categories");
            default:
                return ShopListFragment.newInstance("top_shops");
        }
    }

    @Override
    public int getCount() {
        // Fixes six pages; raising it without a new case would show the top shops list on the
        // extra pages.
        return 6;
    }
}
