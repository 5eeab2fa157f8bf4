/*
 * Builds the gratis screen with tabs over a ViewPager. onCreateView binds the views, stores the
 * context and asks ShopsService for categories. The callback stores them and calls buildTabs,
 * which adds a leading app-named title tab plus one tab per category name, links tab and page
 * selection in both directions, and attaches a GratisPagerAdapter built from the category list.
 * Any exception while building is printed, and the screen is left without further setup.
 */
package app.gratis.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.adapter.pager.GratisPagerAdapter;
import app.api.ShopsService;
import app.data.Category;
import app.database.DatabaseManager;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.GeneralUtils;

import java.util.ArrayList;

/**
 * Fragment for the main Gratis screen with a tab per category
 */
public class GratisMainFragment extends Fragment implements TabLayout.OnTabSelectedListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Context context;
    private ArrayList<Category> categories;
    private GratisPagerAdapter pagerAdapter;
    private String[] tabTitles;

    /**
     * Page swipes select the matching tab, and tab taps move the pager through onTabSelected.
     */
    private void setupTabListener() {
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(this);
    }

    /**
     * Initialise context and database manager
     */
    private void initAppContext() {
        context = getActivity();
        DatabaseManager.getInstance(context.getApplicationContext());
    }

    /**
     * Attach GratisPagerAdapter to ViewPager
     */
    private void setupPager() {
        // The adapter is attached only when at least one category exists. The offscreen limit
        // equals the category count, so with 4 categories up to 4 pages on each side stay alive.
        if (categories != null && categories.size() > 0) {
            pagerAdapter = new GratisPagerAdapter(categories, getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(categories.size());
        }
    }

    /**
     * Add tabs for each category in the gratis screen
     */
    private void buildTabs() {
        try {
            // One extra slot holds the leading title, so 3 categories give 4 titles.
            tabTitles = new String[categories.size() + 1];
            tabTitles[0] = GeneralUtils.getStringWithAppName(getActivity(), R.string.GRATIS_SCREEN_TITLE);

            for (int i = 0; i < categories.size(); i++) {
                tabTitles[i + 1] = categories.get(i).getName();
            }

            for (String tabTitle : tabTitles) {
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setText(tabTitle);
                tabLayout.addTab(tab);
            }

            // Listeners are added only after all the tabs exist.
            setupTabListener();
            setupPager();
        } catch (Exception ex) {
            ex.printStackTrace();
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
        // The tab index is used directly as the page index.
        viewPager.setCurrentItem(tab.getPosition());
    }

    /**
     * Load gratis categories and populate tabs
     */
    public void loadCategories() {
        new ShopsService(context).loadGratisCategories(new ParseCallback() {
            @Override
            public void onParsed(Object data) {
                // Unchecked cast of the callback data to a list of Category; a null here makes
                // buildTabs throw, and the exception is caught there.
                GratisMainFragment.this.categories = (ArrayList<Category>) data;
                buildTabs();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gratis_main, container, false);
        bindViews(v);
        initAppContext();
        loadCategories();

        return v;
    }

    private void bindViews(View v) {
        viewPager = (ViewPager) v.findViewById(R.id.gratis_main_pager);

        tabLayout = (TabLayout) v.findViewById(R.id.tablayout_fragment_gratis_main);
    }

}
