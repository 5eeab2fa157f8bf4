/*
 * Shows a screen with two tabs over a ViewPager of daily-deal pages, and keeps the tab strip and
 * the pager in step in both directions. onCreate runs a fixed order: find views, build and add the
 * tab titles, set up the toolbar, attach listeners, then install the pager adapter. A tab tap
 * moves the pager, and a page swipe selects the matching tab. The adapter gets this activity,
 * which implements TabCallback, so it can call hideTabs to empty itself and remove the strip.
 */
package com.velderen.right_menu.daily_deals.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import app.core.adapters.dailydeals.DailyDealsPagerAdapter;
import app.core.callbacks.TabCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.GeneralUtils;
import com.velderen.helper.ActivityTransitions;

public class DailyDealsCategoryActivity extends AppCompatActivity
        implements TabLayout.OnTabSelectedListener, TabCallback {

    /**
     * Set at the start of onCreate because populateTabs passes it to GeneralUtils; if it were set
     * later, the titles would be built with a null context.
     */
    private Context context;

    TabLayout tabLayout;
    Toolbar toolbar;
    private ViewPager viewPager;
    private DailyDealsPagerAdapter pagerAdapter;

    private String[] tabTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_deals_category);

        context = this;

        findViews();
        // Needs tabLayout, so it must run after findViews.
        populateTabs();

        setupToolbar();
        setupListeners();
        setupAdapter();
    }

    private void setupListeners() {
        tabLayout.addOnTabSelectedListener(this);
        // Completes the two-way link: swipes update the selected tab here, and onTabSelected moves
        // the pager for taps.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    private void populateTabs() {
        // Tab order follows this array: index 0 is the city tab and index 1 is the holiday tab.
        // onTabSelected passes that index straight to setCurrentItem, so each tab shows the pager
        // page at the same index.
        tabTitles = new String[]{
                GeneralUtils.getStringWithAppName(context, R.string.SELECT_CITY),
                GeneralUtils.getStringWithAppName(context, R.string.SELECT_HOLIDAY)
        };

        for (String tabTitle : tabTitles) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(tabTitle);
            tabLayout.addTab(tab);
        }
    }

    private void findViews() {
        tabLayout = (TabLayout) findViewById(R.id.tablayout_fragment_daily_deals);
        viewPager = (ViewPager) findViewById(R.id.pager_fragment_daily_deals);
        toolbar= (Toolbar) findViewById(R.id.top_main_toolbar);
    }

    private void setupAdapter() {
        pagerAdapter = new DailyDealsPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(GeneralUtils.getStringWithAppName(this, R.string.DAGDEALS_DEALS_SCREEN_TITLE));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        viewPager.setCurrentItem(position);
    }

    @Override
    public void hideTabs() {
        // The adapter is emptied and refreshed before the tabs are removed, so the pager and the
        // strip end up empty together. GONE also removes the strip's layout space.
        pagerAdapter.clearItems();
        pagerAdapter.refresh();
        tabLayout.removeAllTabs();
        tabLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Whichever activity started this one for a result gets RESULT_CANCELED with no data.
        DailyDealsCategoryActivity.this.setResult(RESULT_CANCELED, null);
        DailyDealsCategoryActivity.this.finish();
        ActivityTransitions.slideInFromLeft(DailyDealsCategoryActivity.this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow, enabled in setupToolbar, takes the same path as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
