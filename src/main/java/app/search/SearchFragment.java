/*
 * Hosts a search screen. Each accepted query starts a new SearchResultParser and shows a progress
 * area; when results arrive, a three-tab pager of shops, deals and categories is filled. Queries
 * come from submit, or from text changes of at least three characters that differ, ignoring case,
 * from the previous text. searchTask holds the newest parser, and results from any other parser
 * are dropped. searchPending records whether the latest input started a search, so results
 * arriving after a short or repeated query only hide the progress area.
 */
package app.search;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.database.model.Deal;
import app.database.model.Store;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.customComponents.ListRow;
import com.velderen.general.GeneralUtils;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class SearchFragment extends Fragment implements MaterialSearchView.OnQueryTextListener, SearchResultsListener {

    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * The most recently started parser; onSearchResults compares the incoming shop list with this
     * parser's list to tell its answer from those of earlier searches.
     */
    SearchResultParser searchTask;
    LinearLayout containerLayout;
    LinearLayout progressContainer;
    ProgressBar progressBar;
    /**
     * Set when a search starts and cleared once its results are handled; text changes that start
     * no search also clear it.
     */
    private boolean searchPending;
    /**
     * Text seen by the last onQueryTextChange, used to skip a query that repeats it, ignoring
     * case.
     */
    private String lastQuery;

    private void initViews(View view) {
        // Starts empty, so the first text of three or more characters always counts as new.
        lastQuery = "";

        containerLayout = (LinearLayout) view.findViewById(R.id.registration_search_layout_container);
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout_registration);
        viewPager = (ViewPager) view.findViewById(R.id.pager_registration);
        progressContainer = (LinearLayout) view.findViewById(R.id.registration_progress_container);
        progressBar = (ProgressBar) view.findViewById(R.id.registration_search_progress_bar);

        String dealsTabTitle;
        String shopTabTitle;
        String categoryTabTitle;

        dealsTabTitle = GeneralUtils.getStringWithAppName(getActivity(), R.string.deal_detail_screen_title);
        shopTabTitle = GeneralUtils.getStringWithAppName(getActivity(), R.string.search_tab_first_title);
        categoryTabTitle = GeneralUtils.getStringWithAppName(getActivity(), R.string.search_tab_category_txt);

        // Tabs and pager pages are linked by index in both directions, so this order has to match
        // the page order of the pager adapter.
        tabLayout.addTab(tabLayout.newTab().setText(shopTabTitle));
        tabLayout.addTab(tabLayout.newTab().setText(dealsTabTitle));
        tabLayout.addTab(tabLayout.newTab().setText(categoryTabTitle));
        // Tints the spinner with the primary colour; MULTIPLY blends that colour with the
        // drawable's own.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        // set the views to hidden
        if (containerLayout != null) {
            // The results and progress areas stay hidden until a search starts or results arrive.
            containerLayout.setVisibility(View.GONE);
        }
        if (progressContainer != null) {
            progressContainer.setVisibility(View.GONE);
        }

        // No search is pending until a query is submitted or typed.
        this.searchPending = false;
    }

    public SearchFragment() {
        // Required empty public constructor
    }

    public static SearchFragment newInstance() {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        searchPending = true;
        searchTask = new SearchResultParser(getActivity(), SearchFragment.this , true);
        // Start and end positions 0 and 1000 are sent with the request; the returned store list is
        // not used, because results arrive later through onSearchResults.
        searchTask.search(query, 0, 1000);   // returns the new list that we have
        if (progressContainer != null) {
            progressContainer.setVisibility(View.VISIBLE);
        }
        // Returning true marks the submit as handled.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_earch_controller, container, false);
        initViews(view);
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onQueryTextChange(String query) {
        if (query != null) {
            // Example: typing "sho" after "sh" starts a search, but "SHO" after "sho", or "sh"
            // after "sho", does not, and both of these set searchPending to false.
            if (!query.equalsIgnoreCase(lastQuery) && query.length() >= 3) {
                searchTask = new SearchResultParser(getActivity(), SearchFragment.this , true);
                searchTask.search(query, 0, 1000);   // returns the new list that we have
                if (progressContainer != null) {
                    progressContainer.setVisibility(View.VISIBLE);
                }
                searchPending = true;
            } else searchPending = false;
        }

        // Saved even when no search started, so the next change is compared with the previous
        // text, not with the last text that was searched.
        lastQuery = query;
        return false;
    }

    /**
     * Results are read from searchTask, the most recently started parser, not from the arguments;
     * the answer of an earlier parser is dropped, as its lists are not the ones shown.
     */
    @Override
    public void onSearchResults( ItemList<Deal> deals, ItemList<Store> shops, ArrayList<ListRow> categories) {
        if (shops != searchTask.getStores()) {
            return;
        }
        // A callback that follows a text change which started no search only hides the progress
        // area.
        if (searchPending == true) {
            // Each result set gets a new pager adapter built from the newest parser's lists,
            // replacing the previous pages.
            SearchPagerAdapter adapter = new SearchPagerAdapter(getChildFragmentManager(), searchTask.getStores(), searchTask.getDeals(), searchTask.getCategories(), false);
            viewPager.setAdapter(adapter);

            // Swiping to a page selects the matching tab, and selecting a tab moves the pager to
            // that page, keeping both at the same index.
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

            // set the visible views
            if (progressContainer != null) {
                progressContainer.setVisibility(View.GONE);
            }
            if (containerLayout != null) {
                containerLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (progressContainer != null) {
                progressContainer.setVisibility(View.GONE);
            }
        }
        // Cleared after each handled callback, so a further callback with no new search in between
        // only hides the progress area.
        searchPending = false;
    }

}
