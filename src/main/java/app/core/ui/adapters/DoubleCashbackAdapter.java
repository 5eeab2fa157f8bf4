/*
 * ViewPager adapter that creates one DoubleCashbackFragment for each DealInfo, in list order. As a
 * FragmentStatePagerAdapter it may destroy pages that are out of view and later recreate them
 * through getItem.
 */
package app.core.ui.adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import app.deal.model.DealInfo;

import com.velderen.customComponents.ItemList;
import com.velderen.right_menu.home_screen.activities.DoubleCashbackFragment;

/** The home screen's double-cashback pager: one DoubleCashbackFragment per offer. */
public class DoubleCashbackAdapter extends FragmentStatePagerAdapter {

    private final ItemList<DealInfo> offers;

    public DoubleCashbackAdapter(FragmentManager fragmentManager, ItemList<DealInfo> offers, Activity activity) {
        super(fragmentManager);
        this.offers = offers;
    }

    @Override
    public Fragment getItem(int position) {
        // Called when the pager needs a fragment for this position, and each call builds a fresh
        // instance from the offer.
        return DoubleCashbackFragment.newInstance(offers.get(position));
    }

    @Override
    public int getCount() {
        return offers.size();
    }
}
