/*
 * Hosts the shop screens as six tabs above a ViewPager. onCreateView inflates the layout, builds
 * the tabs with their titles and initialises the database manager. It then creates a ShopsService,
 * links tab and page selection in both directions, and attaches a ShopPagerAdapter. Tabs and pages
 * are linked only by position, so the title order must match the adapter's page order.
 */
package app.shop.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.pager.ShopPagerAdapter;
import app.api.ShopsService;
import app.database.DatabaseManager;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.GeneralUtils;

public class ShopTabsFragment extends Fragment{

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ShopPagerAdapter pagerAdapter;
    private String[] titles;

    private void setupTabs(){
        String popularTitle = GeneralUtils.getStringWithAppName(getActivity(), R.string.POPULAIRE_SHOP_SCREEN_TITLE);
        String newTitle = GeneralUtils.getStringWithAppName(getActivity(), R.string.NEW_SHOP_SCREEN_TITLE);
        String exclusiveTitle = GeneralUtils.getStringWithAppName(getActivity(), R.string.EXCLUSIEVE_SHOP_SCREEN_TITLE);
        String favouriteTitle = GeneralUtils.getStringWithAppName(getActivity(), R.string.FAVORITE_SHOP_SCREEN_TITLE);
        String categoriesTitle = GeneralUtils.getStringWithAppName(getActivity(), R.string.SHOP_CATEGORIES_SCREEN_TITLE);
        String bestTitle = GeneralUtils.getStringWithAppName(getActivity(), R.string.BEST_SHOP_SCREEN_TITLE);
        // This order decides the mapping: tapping tab i shows page i, and swiping to page i
        // highlights tab i.
        titles = new String[]{popularTitle, newTitle,exclusiveTitle, favouriteTitle,categoriesTitle,bestTitle};

        for(String title: titles) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(title);
            tabLayout.addTab(tab);
        }
    }

    private void setupPager() {
        // With a limit of 6 pages on each side, all six pages stay alive once created, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(6);
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the activity's.
        pagerAdapter = new ShopPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    public void setupListeners() {
        // Swiping pages updates the selected tab, and the tab listener below handles the opposite
        // direction.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View currentView = inflater.inflate(R.layout.fragment_shop_main, container, false);
        tabLayout = (TabLayout) currentView.findViewById(R.id.tablayout_fragment_shops_main);
        viewPager = (ViewPager) currentView.findViewById(R.id.shops_pager);
        setupTabs();
        // The returned instance is not kept. The call is made for the set-up getInstance performs
        // with the application context.
        DatabaseManager.getInstance(getActivity().getApplicationContext());
        ShopsService load= new ShopsService(getActivity());
        setupListeners();
        setupPager();

        return currentView;
    }


}
