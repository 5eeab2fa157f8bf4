/*
 * Holds two fixed pages, a city list and a category list, and passes itself to the category list
 * as its SelectCallback. When that list reports it is empty, the adapter forwards this to the
 * TabCallback. clearItems trims the pages, refresh makes the pager notice, and getItemPosition
 * makes removed pages go away.
 */
package app.core.adapters.dailydeals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.core.callbacks.SelectCallback;
import app.core.callbacks.TabCallback;
import app.welrimex.CategoryListFragment;
import app.welrimex.CityListFragment;

import java.util.ArrayList;

/**
 * Two pages: cities and holiday categories. When the holiday list is empty the screen is told to
 * hide its tabs, which drops the second page.
 */
public class DailyDealsPagerAdapter extends FragmentPagerAdapter implements SelectCallback {

    /**
     * The page order is the tab order; getItem and getCount read only this list.
     */
    private final ArrayList<Fragment> pages = new ArrayList<Fragment>();
    private final TabCallback tabCallback;

    public DailyDealsPagerAdapter(FragmentManager fm, TabCallback tabCallback) {
        super(fm);
        this.tabCallback = tabCallback;
        pages.add(new CityListFragment());
        // Passes this adapter so the category list can call onEmpty.
        pages.add(CategoryListFragment.newInstance(this));
    }

    /**
     * Keeps only the city page; refresh() must follow or the pager still shows two pages.
     */
    public void clearItems() {
        while (pages.size() > 1) pages.remove(pages.size() - 1);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public void onEmpty() {
        // Only hides the tabs; the pages list itself is not changed here.
        tabCallback.hideTabs();
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getItemPosition(Object page) {
        // Fragments no longer in the list get POSITION_NONE, so notifyDataSetChanged removes them;
        // the others stay where they are.
        return pages.contains(page) ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
