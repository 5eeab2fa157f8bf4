/*
 * Hosts the bank details screen as a pager of tabs: the bank tab always, and a Mastercard tab only
 * when the MASTER_CARD flag is on. onCreateView binds the views and builds matching tab and
 * fragment lists. It then hands the fragments to a PayoutPagerAdapter and links the pager and the
 * tab strip in both directions.
 */
package com.velderen.left_menu.details;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.core.adapters.pager.PayoutPagerAdapter;

import com.velderen.LadyCash.NL.R;
import com.velderen.flavour_general.MinorConstants;
import com.velderen.general.FeatureFlags;
import com.velderen.general.GeneralUtils;

import java.util.ArrayList;

public class UpdateBankDetailFragment extends Fragment implements TabLayout.OnTabSelectedListener {
    TabLayout tabLayout;
    ViewPager viewPager;
    PayoutPagerAdapter pagerAdapter;
    ArrayList<Fragment> fragments;
    private ProgressBar progressBar;

    private void bindViews(View view){
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout_fragment_update_bank_detail);
        viewPager = (ViewPager) view.findViewById(R.id.pager_fragment_update_bank_detail);
        final LinearLayout progressContainer = (LinearLayout) view.findViewById(R.id.fragment_update_bank_detail_progress_container);
        fragments = new ArrayList<>();
        this.progressBar = (ProgressBar) view.findViewById(R.id.fragment_update_bank_detail_progress_bar);
        // Tints the progress bar's spinner with colorPrimary using a MULTIPLY filter.
        this.progressBar.getIndeterminateDrawable().setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
    }

    private void setupTabs(){
        // Tabs and fragments are added in the same order, because onTabSelected uses tab positions
        // as pager indexes.
        BankTabFragment bankTab = new BankTabFragment();
        TabLayout.Tab bankTabTitle = tabLayout.newTab();
        bankTabTitle.setText(R.string.BANK_ACCOUNT_UPDATE_SCREEN_TITLE);
        tabLayout.addTab(bankTabTitle);
        fragments.add(bankTab);
        // masterCardTabAdded records whether a second tab was added; with only the bank tab, the
        // tab strip is hidden.
        boolean masterCardTabAdded = false;

        // getStaticBooleanOrFalse leaves the Mastercard tab out whenever the flag reads false.
        if( GeneralUtils.getStaticBooleanOrFalse(MinorConstants.class,FeatureFlags.MASTER_CARD)) {
            MasterCardTabFragment masterCardTab = new MasterCardTabFragment();
            TabLayout.Tab masterCardTabTitle = tabLayout.newTab();
            masterCardTabTitle.setText(R.string.mastercard);
            tabLayout.addTab(masterCardTabTitle);
            fragments.add(masterCardTab);
            masterCardTabAdded = true;
        }

        if(!masterCardTabAdded){
            tabLayout.setVisibility(View.GONE);
        }
    }

    private void setupPager(){
        // The child fragment manager is used because the tab fragments live inside this fragment.
        FragmentManager fragmentManager = getChildFragmentManager();
        pagerAdapter = new PayoutPagerAdapter(fragmentManager, fragments);
        viewPager.setAdapter(pagerAdapter);
        // Swiping the pager updates the selected tab here, and tapping a tab moves the pager
        // through onTabSelected, so the two stay in step either way.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // With a limit of two, both pages (there are at most two) stay alive when switching tabs,
        // so neither tab's view is rebuilt.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.addOnTabSelectedListener(this);
    }

    // Moves the pager to the chosen tab.
    @Override
    public void onTabSelected( TabLayout.Tab tab) {
        int position = tab.getPosition();
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        final View view = inflater.inflate( R.layout.fragment_update_bank_detail, container, false );
        bindViews(view);
        setupTabs();
        setupPager();
        return view;
    }
}
