/*
 * Shows a list of deals that is revealed a few at a time. onCreateView binds the views, sets the
 * layout manager and listeners, then loadDeals fetches deals through DealRepository and passes
 * them to updateDealsView. The more button opens DailyDealsCategoryActivity for a result, and
 * onActivityResult reloads through loadCityDeals or loadCategoryDeals. Both reuse the repository
 * created in loadDeals, so loadDeals must run first. Every load path ends in setupAdapter, which
 * builds the adapter once and afterwards swaps its list, then re-applies sortMode when it is
 * nonzero.
 */
package app.welrimex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.api.DealRepository;
import app.database.model.Deal;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;
import app.core.adapter.dailydeals.DailyDealsAdapter;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.GeneralUtils;
import com.velderen.helper.ActivityTransitions;
import com.velderen.right_menu.daily_deals.activities.DailyDealsCategoryActivity;

public class DailyDealsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private RecyclerView dealsRecycler;
    private TextView emptyMessage;
    private SwipeRefreshLayout swipeRefresh;
    private DealRepository dealsLoader;
    private ImageView moreButton;
    LinearLayout progressContainer;
    /**
     * Current deal list. Each load replaces this reference rather than filling it, so the
     * adapter's dealList must be reassigned to follow it.
     */
    private ItemList<Deal> deals = new ItemList<>();
    /**
     * Sort to re-apply after each load: 0 keeps the loader's order, while 1 to 3 select one of the
     * sorts in applySort.
     */
    private int sortMode = 0;

    private DailyDealsAdapter adapter;
    private Context context;
    private int lastVisibleItem;
    int totalItemCount;
    /**
     * Id chosen in the picker activity, passed as the filter to the city and category loaders; it
     * stays 0 until a result arrives.
     */
    private int selectedItemId = 0;
    private String dealType = "daily_deal";
    /**
     * Request code for the picker activity; onActivityResult ignores results with any other code.
     */
    private int requestCode = 1;
    /**
     * How many deals the adapter shows. It starts at 5, grows by 5 while scrolling near the end,
     * and is set to the full list size when an existing adapter is refilled.
     */
    private int pageSize = 5;

    /**
     * Must run after bindViews, because it uses swipeRefresh, dealsRecycler and moreButton.
     */
    private void setListeners() {
        swipeRefresh.setOnRefreshListener(this);
        addScrollListener();
        moreButton.setOnClickListener(this);
    }


    private void loadDeals() {

        progressContainer.setVisibility(View.VISIBLE);
        // The repository is kept in dealsLoader and reused by loadCityDeals and loadCategoryDeals.
        dealsLoader = new DealRepository(context);
        if (NetworkUtils.isOnline(getActivity())) {
            // Loads one page with the arguments 0 and 100; the callback's ItemList replaces the
            // current list.
            dealsLoader.loadPagedDeals(0, 100, new ParseCallback() {
                @Override
                public void onParsed(Object result) {
                    deals = (ItemList<Deal>) result;
                    updateDealsView();
                }
            });
        } else
            GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
    }

    /**
     * A nonempty list builds or refills the adapter and re-applies any sort, while an empty list
     * only shows the empty message; the progress container is hidden in both cases.
     */
    private void updateDealsView() {
        if (deals.size() > 0) {
            setupAdapter();
            if (sortMode != 0) applySort(sortMode);
            emptyMessage.setVisibility(View.GONE);
        } else {
            emptyMessage.setVisibility(View.VISIBLE);
        }
        progressContainer.setVisibility(View.GONE);
    }

    private void setupSwipeRefresh() {
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary
                , R.color.colorPrimary);
        // Pull-to-refresh starts disabled, so onRefresh runs only if something enables it later.
        swipeRefresh.setEnabled(false);
    }


    /**
     * The first call creates the adapter with at most pageSize deals visible: 12 deals with
     * pageSize 5 show 5. Later calls show every deal at once, because visibleCount and pageSize
     * both become the list size, so 12 deals show all 12.
     */
    private void setupAdapter() {

        if (adapter == null) {
            adapter = new DailyDealsAdapter(context, deals, deals.size() > pageSize ? pageSize : deals.size(), dealType);
            dealsRecycler.setAdapter(adapter);
        } else {

            // Re-shows the list in case updateViewState or showDealsOrEmpty hid it after an empty
            // result.
            if (dealsRecycler.getVisibility() == View.GONE) {
                dealsRecycler.setVisibility(View.VISIBLE);
            }
            adapter.visibleCount = deals.size();
            pageSize = deals.size();
            adapter.dealList = deals;
            adapter.notifyDataSetChanged();
        }

    }

    public static DailyDealsFragment newInstance() {
        DailyDealsFragment fragment = new DailyDealsFragment();
        return fragment;
    }

    public DailyDealsFragment() {
        // Required empty public constructor
    }

    private void setupRecyclerView() {
        // The empty-message text and a vertical linear layout are set before any data arrives.
        emptyMessage.setText(GeneralUtils.getStringWithAppName(context, R.string.NO_DEAL_AVAILBLE_LABEL_STRING));
        dealsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void hideRefreshing() {
        swipeRefresh.setRefreshing(false);
    }


    /**
     * Loads the deals for selectedItemId through loadHolidayDeals and passes them to
     * showDealsOrEmpty. It needs dealsLoader from loadDeals.
     */
    public void loadCategoryDeals() {

        progressContainer.setVisibility(View.VISIBLE);
        dealsLoader.loadHolidayDeals(new ParseCallback() {
            @Override
            public void onParsed(Object result) {

                // Empties the list object the adapter may still hold, before the reference moves
                // to the new result.
                deals.clear();
                deals = (ItemList<Deal>) result;

                progressContainer.setVisibility(View.GONE);
                showDealsOrEmpty();


            }
        }, selectedItemId);
    }

    /**
     * Same flow as the category load, but through loadGeneralDeals and updateViewState; the
     * progress container is hidden after the view update.
     */
    public void loadCityDeals() {
        progressContainer.setVisibility(View.VISIBLE);

        dealsLoader.loadGeneralDeals(new ParseCallback() {
            @Override
            public void onParsed(Object result) {

                deals = (ItemList<Deal>) result;
                updateViewState();
                progressContainer.setVisibility(View.GONE);
            }
        }, selectedItemId);
    }

    /**
     * Null and empty lists are handled alike: the recycler is hidden and the empty message shown.
     * Otherwise the adapter is refilled and any sort re-applied. The progress container is left to
     * the caller.
     */
    protected void updateViewState() {
        if (deals == null) {
            dealsRecycler.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.VISIBLE);
        } else if (deals.size() == 0) {
            dealsRecycler.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.VISIBLE);
        } else {
            emptyMessage.setVisibility(View.GONE);
            if (deals.size() > 0) {
                setupAdapter();
                if (sortMode != 0) applySort(sortMode);
            }
        }
    }

    /**
     * Hides the empty message first. Then it either fills the adapter or, for an empty list, hides
     * the recycler and shows the message again.
     */
    public void showDealsOrEmpty() {

        emptyMessage.setVisibility(View.GONE);

        if (deals.size() > 0) {
            setupAdapter();
            if (sortMode != 0) applySort(sortMode);
        } else {

            if (deals == null) {
                dealsRecycler.setVisibility(View.GONE);
                emptyMessage.setVisibility(View.VISIBLE);
            } else if (deals.size() == 0) {
                dealsRecycler.setVisibility(View.GONE);
                emptyMessage.setVisibility(View.VISIBLE);
            }
        }
    }

    public void addScrollListener() {
        dealsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Installs a LinearLayoutManager if none is set, because the cast below needs one.
                if (dealsRecycler.getLayoutManager() == null) {
                    dealsRecycler.setLayoutManager(new LinearLayoutManager(getActivity
                            ()));
                }
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager)
                        dealsRecycler.getLayoutManager();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                totalItemCount = dealsRecycler.getLayoutManager().getItemCount();

                // Near the end of the list: show five more deals, capped at the list size
                if (lastVisibleItem >= totalItemCount - 2) {
                    // Example: with 12 deals and pageSize 5, seeing position 3 of 5 items (3 >= 5
                    // - 2) raises pageSize to 10, and the next step's 15 is capped to 12. The
                    // check runs on every scroll event, so lingering at the end repeats it.
                    pageSize += 5;
                    if (pageSize > deals.size()) {
                        pageSize = deals.size();
                    }
                    adapter.visibleCount = pageSize;
                    adapter.notifyDataSetChanged();


                }

            }
        });
    }


    /**
     * Acts only on RESULT_OK from the picker. "Item_ID" defaults to 0, and "Item_type" selects the
     * loader: "city_deals" calls loadCityDeals and "category_list" calls loadCategoryDeals. Any
     * other type loads nothing, though dealType is still replaced.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                selectedItemId = data.getIntExtra("Item_ID", 0);
                dealType = data.getStringExtra("Item_type");
                if (dealType.equalsIgnoreCase("city_deals"))
                    loadCityDeals();
                else if (dealType.equalsIgnoreCase("category_list"))
                    loadCategoryDeals();


            }
        }
    }


    @Override
    public void onClick(View view) {

        // The picker's choice comes back through onActivityResult; the slide transition is applied
        // right after the start.
        startActivityForResult(new Intent(getActivity(), DailyDealsCategoryActivity.class), requestCode);
        ActivityTransitions.slideInFromBottom(getActivity());

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily_deals_list, container, false);
        // Order matters here. context must be set before bindViews and setupRecyclerView use it,
        // the views must be bound before listeners attach, and loadDeals runs last.
        context = getActivity();
        bindViews(view);
        setupRecyclerView();
        setListeners();
        loadDeals();
        return view;
    }

    @Override
    public void onRefresh() {
        if (NetworkUtils.isOnline(getActivity())) {
            loadCityDeals();

        } else
            hideRefreshing();
    }

    /**
     * Looks up every view in the inflated layout and gives the empty message a bold typeface; the
     * swipe colors and disabled state are set once, at the end.
     */
    private void bindViews(View view) {
        dealsRecycler = (RecyclerView) view.findViewById(R.id.rv_daily_deal);
        emptyMessage = (TextView) view.findViewById(R.id.city_deals_no_deal_message);
        emptyMessage.setTypeface(GeneralUtils.getBoldTypeface(getActivity()));
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.dally_deals_swipte_refresh);
        moreButton = (ImageView) view.findViewById(R.id.btn_daily_deal_more);
        progressContainer = (LinearLayout) view.findViewById(R.id.container_progress_deily_deals);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_daily_deals);

        setupSwipeRefresh();
    }


    /**
     * Replaces deals with a list sorted by GeneralUtils, points the adapter at it and redraws.
     * Mode 0 and any unlisted mode change nothing. An adapter must exist, so callers run it only
     * after setupAdapter.
     */
    public void applySort(int sortMode) {

        switch (sortMode) {

            case 1:
                deals = GeneralUtils.sortByNameAsc(deals);
                adapter.dealList = deals;
                adapter.notifyDataSetChanged();
                dealsRecycler.requestLayout();
                break;
            case 2:
                deals = GeneralUtils.sortWithComparator(deals);
                adapter.dealList = deals;
                adapter.notifyDataSetChanged();
                dealsRecycler.requestLayout();
                break;
            case 3:
                deals = GeneralUtils.sortByValueDesc(deals);
                adapter.dealList = deals;
                adapter.notifyDataSetChanged();
                dealsRecycler.requestLayout();
                break;
            case 0:
                break;
        }
    }


}
