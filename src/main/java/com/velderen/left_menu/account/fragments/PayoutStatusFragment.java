/*
 * Hosts the payout history as swipeable pages with a matching tab strip. It always shows a bank
 * page and adds a gift page and an annual page depending on two feature flags. onCreateView binds
 * the views, creates the empty fragment list, then builds the tabs and pages and links tab taps
 * and swipes to each other.
 */
package com.velderen.left_menu.account.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.core.adapters.pager.PayoutPagerAdapter;

import com.velderen.LadyCash.NL.R;
import com.velderen.flavour_general.MinorConstants;
import com.velderen.general.FeatureFlags;
import com.velderen.general.GeneralUtils;

import java.util.ArrayList;

public class PayoutStatusFragment extends Fragment {
    TabLayout tabLayout;
    ViewPager viewPager;
    PayoutPagerAdapter pagerAdapter;
    /**
     * Holds the pages in the same order as the tabs, so a tab's position is also its page index.
     */
    ArrayList<Fragment> fragments;



    /**
     * to bind layout views
     */
    private void bindViews(View v) {
        LinearLayout progressContainer = (LinearLayout)v.findViewById(R.id.fragment_payout_status_progress_container);
        tabLayout = (TabLayout) v.findViewById(R.id.tablayout_fragment_payout_status);
        viewPager = (ViewPager) v.findViewById(R.id.pager_fragment_payout_status);
    }


    /**
     * Each tab is added together with its page so the two lists stay aligned. The gift page is
     * added when the gifts flag reads true, and the annual page when the annual flag reads false.
     * Example: gifts true and annual true give bank and gift tabs, while gifts false and annual
     * true add no optional tab, so the strip is hidden and only the bank page remains.
     */
    private void addTabs(){
        // counts only the optional tabs; the bank tab is always present
        int added = 0;

        tabLayout.addTab(tabLayout.newTab().setText(getActivity().getString(R.string.BANK_SEGMENT_LABEL_STRING)));
        fragments.add(PayoutStatusDetailFragment.newInstance("bank"));

        if(GeneralUtils.getStaticBooleanOrFalse(MinorConstants.class, FeatureFlags.giftsFlag)){
            tabLayout.addTab(tabLayout.newTab().setText(getActivity().getString(R.string.CADEAUS_SEGMENT_LABEL_STRING)));
            fragments.add(PayoutStatusDetailFragment.newInstance("cadeaus"));
            added++;
        }
        if(!GeneralUtils.getStaticBooleanOrFalse(MinorConstants.class, FeatureFlags.annualFlag)){
            tabLayout.addTab(tabLayout.newTab().setText(getActivity().getString(R.string.ANNUAL_SEGMENT_LABEL_STRING)));
            fragments.add(PayoutStatusAnnualDetailFragment.newInstance());
            added++;
        }

        if (added==0){
            tabLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Must run before setupPager, because its addTabs call appends to this list.
     */
    private void initFragments(){
        fragments = new ArrayList<>();
    }

    private void setupPager(){
        addTabs();

        // Uses the child manager because the pages are nested inside this fragment.
        FragmentManager fragmentManager = getChildFragmentManager();

        pagerAdapter = new PayoutPagerAdapter(fragmentManager, fragments);
        viewPager.setAdapter(pagerAdapter);
        // Swipes update the selected tab through this listener, while the tab listener below moves
        // the pager when a tab is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // There are at most three pages, so a limit of three keeps every page's view alive while
        // another page is shown.
        viewPager.setOffscreenPageLimit(3);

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
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_payout_status, container, false);
        bindViews(v);
        initFragments();
        setupPager();
        return v;
    }
}
