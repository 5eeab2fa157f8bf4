/*
 * Hosts the deal tabs: one TabLayout tab per entry in the deal_tab_items array, and a ViewPager
 * filled by DealsPagerAdapter. Two listeners keep them in step: swiping pages selects the matching
 * tab, and tapping a tab sets the pager's current item.
 */
package deals.list.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.adapter.pager.DealsPagerAdapter;

import com.velderen.LadyCash.NL.R;

public class DealsMainFragment extends Fragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private DealsPagerAdapter pagerAdapter;


    public DealsMainFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_deals_main, container, false);

        tabLayout = (TabLayout) view.findViewById(R.id.tablayout_fragment_deals_main);
        // Tab positions map directly to pager positions, so the array's order pairs each title
        // with the page at the same index.
        String[] titles = getResources().getStringArray(R.array.deal_tab_items);

        for (int i = 0; i < titles.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(titles[i]));
        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = (ViewPager) view.findViewById(R.id.pager_fragment_deals_main);
        // The child fragment manager ties the tab fragments to this fragment's lifecycle.
        pagerAdapter = new DealsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Keeps up to five pages on each side of the current one, so tabs within that range keep
        // their loaded lists when switching.
        viewPager.setOffscreenPageLimit(5);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return view;
    }

}
