/*
 * Builds one GratisListFragment per page, with page 0 as an extra "all" page before the
 * categories. FragmentStatePagerAdapter may destroy pages and build them again, so getItem must
 * always give the same category for a given position.
 */
package app.core.adapter.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import app.data.Category;
import app.gratis.fragment.GratisListFragment;

import java.util.ArrayList;

/**
 * The gratis tabs: page 0 lists all free products (type 0), page i the products of category i-1.
 */
public class GratisPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Category> categories;

    public GratisPagerAdapter(ArrayList<Category> categories, FragmentManager fm) {
        super(fm);
        this.categories = categories;
    }

    @Override
    public Fragment getItem(int position) {
        // The first page uses id 0 and is not backed by a category.
        if (position == 0) {
            return GratisListFragment.newInstance(0);
        }
        // Shifted by one for the extra page: position 3 shows categories.get(2).
        return GratisListFragment.newInstance(categories.get(position - 1).getCategoryId());
    }

    @Override
    public int getCount() {
        // For example, 4 categories give 5 pages.
        return categories.size() + 1;
    }
}
