/*
 * Hosts three help tabs in a ViewPager: the contact form, missed check-in and the ticket list.
 * They are added in that order, so a tab's position equals its page index. onCreateView binds
 * views and creates a fresh page list, adds tabs and pages together, then wires the pager. The
 * pager opens on the last page.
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
import android.widget.LinearLayout;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.GeneralUtils;

import app.core.adapters.pager.PayoutPagerAdapter;

import java.util.ArrayList;

public class HelpFragment extends Fragment {
    TabLayout tabLayout;
    private ViewPager viewPager;
    PayoutPagerAdapter pagerAdapter;
    ArrayList<Fragment> pages;

    public HelpFragment() {
        new ArrayList<>();
        new ArrayList<>();
    }

    private void addTabs() {
        // Each tab is added together with its page, keeping tab position and page index aligned.
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(GeneralUtils.getStringWithAppName(getActivity(), R.string.CONTACT_SEGMENTE_LABEL_STRING));
        tabLayout.addTab(tab);
        pages.add(HelpContactFragment.newInstance());

        TabLayout.Tab tab1 = tabLayout.newTab();
        tab1.setText(GeneralUtils.getStringWithAppName(getActivity(), R.string.GEMISTE_AANK_SEGMENTE_LABEL_STRING));
        tabLayout.addTab(tab1);
        pages.add(MissedCheckInFragment.newInstance());

        Fragment list = new TicketListFragment();
        // The tab1 variable is reused for the third tab. Each newTab call returns a separate tab
        // object.
        tab1 = tabLayout.newTab();
        tab1.setText(GeneralUtils.getStringWithAppName(getActivity(), R.string.HELP_TICKETS_SEGMENTE_LABEL_STRING));
        tabLayout.addTab(tab1);
        pages.add(list);
    }

    private void setupPager() {
        FragmentManager manager = getChildFragmentManager();
        pagerAdapter = new PayoutPagerAdapter(manager, pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Three pages with a limit of 3 keeps all of them alive, so each page loads only once.
        viewPager.setOffscreenPageLimit(3);
        // Opens on index 2, the tickets page. The page-change listener registered just above moves
        // the tab indicator to match.
        viewPager.setCurrentItem(2);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tapping a tab moves the pager to the same index.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        bindViews(view);
        addTabs();
        setupPager();
        return view;
    }

    private void bindViews(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout_fragment_help);
        viewPager = (ViewPager) view.findViewById(R.id.pager_fragment_help);
        LinearLayout progressContainer = (LinearLayout) view.findViewById(R.id.fragment_help_progress_container);
        // Recreated for every view, so pages do not accumulate across view creations.
        pages = new ArrayList<Fragment>();
    }
}
