/*
 * Hosts two tabs, top FAQs and then FAQ categories, each backed by a child fragment in a
 * ViewPager. onCreateView must read the "title" argument before addTabs, because addTabs copies it
 * into the bundle that both pages share. setupPager then links the pager and the tab strip in both
 * directions. Tabs and pages are added in the same order, so a tab's position equals its page
 * index.
 */
package app.faq.top;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.GeneralUtils;

import app.core.adapters.pager.PayoutPagerAdapter;

import java.util.ArrayList;

public class FaqFragment extends Fragment {
    String title;
    TabLayout tabLayout;
    ViewPager viewPager;
    PayoutPagerAdapter pagerAdapter;
    ArrayList<Fragment> pages;

    private void bindViews(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout_fragment_faq);
        viewPager = (ViewPager) view.findViewById(R.id.pager_fragment_faq);
        // Recreated on every view creation, so repeated onCreateView calls do not accumulate
        // pages.
        pages = new ArrayList<Fragment>();
    }


    private void addTabs() {
        // This one Bundle instance is set as the arguments of both pages.
        Bundle args = new Bundle();
        args.putString("title", title);

        Fragment topFragment = new TopFaqsFragment();
        TabLayout.Tab topFaqsTab = tabLayout.newTab();
        topFaqsTab.setText(GeneralUtils.getStringWithAppName(getActivity(), R.string.TOP_10_FAQS_SEGMENT_LABEL_STRING));
        tabLayout.addTab(topFaqsTab);
        topFragment.setArguments(args);
        pages.add((topFragment));

        Fragment categoriesFragment = new FaqCategoriesFragment();
        TabLayout.Tab categoriesTab = tabLayout.newTab();
        categoriesTab.setText(GeneralUtils.getStringWithAppName(getActivity(), R.string.FAQ_CATEGORY_SEGMENT_LABEL_STRING));
        tabLayout.addTab(categoriesTab);
        categoriesFragment.setArguments(args);
        pages.add((categoriesFragment));
    }

    private void setupPager() {
        FragmentManager manager = getChildFragmentManager();
        pagerAdapter = new PayoutPagerAdapter(manager, pages);
        viewPager.setAdapter(pagerAdapter);
        // Swiping pages moves the tab indicator. The tab listener below handles the other
        // direction.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // With two pages, a limit of 2 keeps both alive, so the categories list loads once instead
        // of on every swipe back.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faq, container, false);
        bindViews(view);
        // There is no fallback here, unlike the categories page: if no arguments were set, this
        // call throws.
        title = getArguments().getString("title");
        addTabs();
        setupPager();
        return view;
    }

}
