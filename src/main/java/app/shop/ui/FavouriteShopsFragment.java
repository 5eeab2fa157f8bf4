/*
 * Lists the favourite shops of AppState.userId, with pull-to-refresh, paging and a sort menu.
 * onCreateView binds the views, sets up the database and the loader, attaches the touch and scroll
 * listeners and starts a load. Each load's callback replaces shops and goes through onDataLoaded,
 * which shows the empty text or rebuilds the adapter and reapplies the remembered sort mode. The
 * scroll listener raises the adapter's itemLimit in steps, and the menu items pick the sort mode.
 */
package app.shop.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.adapter.shop.ShopAdapter;
import app.database.model.Shop;

import app.api.ShopsService;
import app.database.DatabaseManager;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;

/**
 * Acts as its own refresh listener and as the RecyclerView's touch listener; initialize and
 * setupListeners register both.
 */
public class FavouriteShopsFragment extends Fragment  implements SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener {

    /**
     * When offline, the spinner is stopped here at once, because otherwise only onDataLoaded stops
     * it.
     */
    @Override
    public void onRefresh() {

        if (NetworkUtils.isOnline(getActivity())) {
            loadShops();
        } else {
            stopRefreshing();
        }
    }

    private DatabaseManager dataManager;
    private ShopsService shopLoader;
    private RecyclerView recyclerView;
    private ShopAdapter adapter;
    private ProgressBar progressBar;
    private Context context;
    private TextView emptyText;
    /**
     * Replaced rather than changed in place, both by each load and by sort modes 2 and 3.
     * onDataLoaded and applySortMode then set a new adapter over it.
     */
    private ItemList<Shop> shops = new ItemList<>();
    /**
     * 0 means no sort. Modes 1, 2 and 3 are the ones applySortMode handles.
     */
    private int sortMode = 0;
    /**
     * Written by the touch and scroll listeners. firstVisiblePosition decides whether
     * pull-to-refresh is enabled.
     */
    private int firstVisiblePosition;
    private int lastVisiblePosition;
    private SwipeRefreshLayout refreshLayout;
    private Menu optionsMenu;
    /**
     * The number of rows the adapter shows. It starts at 3, grows by 5 each time the end of the
     * list is near, and is capped at shops.size().
     */
    private int pageSize = 3;
    /**
     * The stored list that sort modes 2 and 3 read from dataManager.
     */
    private String listKey = "FavouriteList";
    /**
     * The item count the layout manager reported in the last scroll callback, compared against
     * lastVisiblePosition.
     */
    int itemCount;

    /**
     * Needs recyclerView to be bound, so it runs after bindViews.
     */
    private void setupListeners(){

        recyclerView.setOnTouchListener(this);
        attachScrollListener();
    }

    /**
     * Sets context from the activity, which updateAdapter and applySortMode later pass to
     * ShopAdapter. Its refresh colour scheme replaces the one bindViews set just before.
     */
    private void initialize() {
        context = getActivity();
        emptyText.setText(GeneralUtils.getStringWithAppName(getActivity(),R.string.NO_STORE_AVAILBLE_LABEL_STRING));
        setHasOptionsMenu(true);
        dataManager = DatabaseManager.getInstance(getActivity().getApplicationContext());
        shopLoader = new ShopsService(getActivity());
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.purple, R.color.red, R.color.green, R.color.orange);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    private void stopRefreshing() {

        refreshLayout.setRefreshing(false);
    }

    /**
     * Builds the adapter on first use. Later calls only change its itemLimit and redraw, and they
     * do not hand it the current shops object.
     */
    public void updateAdapter() {

        if (adapter == null) {
            // Equal to min(shops.size(), pageSize): 2 shops show 2 rows, and 10 shops show 3.
            int count = shops.size() <= pageSize ? shops.size() : pageSize;
            adapter = new ShopAdapter(context, shops, count);
            recyclerView.setAdapter(adapter);
        } else {
           adapter.itemLimit = shops.size() <= pageSize ? shops.size() : pageSize;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Null and empty results both show the empty text. In every case the refresh spinner is
     * stopped at the end.
     */
    protected void onDataLoaded() {
        if (shops == null) {
            emptyText.setVisibility(View.VISIBLE);
        } else if(shops.size() == 0){
            emptyText.setVisibility(View.VISIBLE);
        }else{
            emptyText.setVisibility(View.GONE);
            // updateAdapter runs first, then applySortMode replaces that adapter with one sized to
            // the whole list.
            updateAdapter();
            applySortMode(sortMode);
        }
        stopRefreshing();
    }

    /**
     * Passes 0 and 100 as given, along with AppState.userId. The callback's cast checks only that
     * the result is an ItemList, so a result of any other type throws ClassCastException.
     */
    public void loadShops() {
        shopLoader.loadFavouriteShops(new ParseCallback() {
            @Override
            public void onParsed(Object favourites) {
                shops = (ItemList<Shop>) favourites;
                onDataLoaded();
            }
        }, 0, 100, AppState.userId);
    }

    /**
     * Each call adds one more listener, and setupListeners makes that call once per onCreateView.
     */
    public void attachScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
            }

            @Override
            public void onScrolled(RecyclerView view,
                                   int dx, int dy) {
                super.onScrolled(view, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // The number of rows the adapter currently reports, which can be below
                // shops.size() while paging.
                itemCount = (recyclerView.getLayoutManager().getItemCount());
                // show five more items once the end of the list is near
                if (lastVisiblePosition >= (itemCount - 2)) {
                    // Example with 10 shops: 3 becomes 8, then 13 is capped to 10. This runs on
                    // every scroll callback near the end, so one fling can add several steps.
                    pageSize = pageSize + 5;
                    if (pageSize > shops.size()) {
                        pageSize = shops.size();
                    }
                    // Assumes a completed load has already set adapter, through updateAdapter or
                    // applySortMode.
                    adapter.itemLimit = pageSize;
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * No menu resource is inflated here, so sort_button_shop must already be in the menu, or
     * findItem returns null and setVisible throws.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.findItem(R.id.sort_button_shop);
        item.setVisible(true);
    }

    /**
     * When offline, no load starts here, though onResume still starts one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_shops_list, container, false);
        bindViews(view);
        initialize();
        setupListeners();
        if (NetworkUtils.isOnline(getActivity())) {
            loadShops();
        }
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.bedrag:
                // The three sort items behave as a radio group maintained by hand: the other
                // checked item is cleared before this one is checked. optionsMenu must already be
                // set by onPrepareOptionsMenu.
                if (optionsMenu.findItem(R.id.waardering).isChecked()) {
                    optionsMenu.findItem(R.id.waardering).setChecked(false);
                } else if (optionsMenu.findItem(R.id.percentage).isChecked()) {
                    optionsMenu.findItem(R.id.percentage).setChecked(false);
                }
                item.setChecked(true);
                applySortMode(3);
                // Remembered so that onDataLoaded reapplies the same order after every reload.
                sortMode = 3;
                break;
            // Uses the same hand-kept radio handling as the first case, with mode 2.
            case R.id.percentage:
                if (optionsMenu.findItem(R.id.waardering).isChecked()) {
                    optionsMenu.findItem(R.id.waardering).setChecked(false);
                } else if (optionsMenu.findItem(R.id.bedrag).isChecked()) {
                    optionsMenu.findItem(R.id.bedrag).setChecked(false);
                }
                applySortMode(2);
                item.setChecked(true);
                sortMode = 2;
                break;
            // Mode 1 is the only case that re-sorts the loaded shops instead of reading stored
            // ones.
            case R.id.waardering:
                if (optionsMenu.findItem(R.id.percentage).isChecked()) {
                    optionsMenu.findItem(R.id.percentage).setChecked(false);
                } else if (optionsMenu.findItem(R.id.bedrag).isChecked()) {
                    optionsMenu.findItem(R.id.bedrag).setChecked(false);
                }
                applySortMode(1);
                item.setChecked(true);
                sortMode = 1;
                break;
            default:
                break;
        }
        // Handled items still return the base result rather than true.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the menu so that onOptionsItemSelected can uncheck the sibling sort items. It does not
     * call the base method.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        optionsMenu = menu;
    }

    @Override
    public void onResume() {
        // Loads without the online check used elsewhere. On first display this runs after the load
        // from onCreateView, so shops load twice.
        loadShops();
        super.onResume();
    }

    /**
     * Runs on every touch of the list. firstVisiblePosition is updated on every event, but only
     * ACTION_MOVE changes whether refreshing is enabled.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        View view = recyclerView.getChildAt(0);
        int top = (view == null) ? 0 : view.getTop();
        // Sets a layout manager if none exists yet, so the cast below is never made on null.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        }
        // pull-to-refresh only while the list is scrolled to the top
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (firstVisiblePosition == 0) {
                refreshLayout.setEnabled(true);
            } else {
                refreshLayout.setEnabled(false);
            }
        }
        // Returning false lets the RecyclerView still handle the touch, since this listener only
        // toggles pull-to-refresh.
        return false;
    }

    /**
     * Each lookup returns null if fragment_shops_list lacks that id, and the calls below then
     * throw, so the layout must contain all of them.
     */
    private void bindViews(View view) {
        this.recyclerView = (RecyclerView) view.findViewById(R.id.rv_fragment_shop_new_refreshable_list);
        this.emptyText = (TextView) view.findViewById(R.id.fragment_shop_new_empty_text_view);
        this.refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.lySwipeRefresh);
        LinearLayout progressContainer = (LinearLayout) view.findViewById(R.id.container_shop_list_progress);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progress_shop_list);

        this.progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat
                .getColor(getActivity(), R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
        this.refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.colorPrimary, R.color.colorPrimary);
    }

    /**
     * Mode 1 re-sorts the loaded shops. Modes 2 and 3 replace them with the list stored under
     * listKey in dataManager. Other modes keep the order. The new adapter shows every shop, and
     * pageSize follows it so that scrolling does not shrink the list again.
     */
    public void applySortMode(int sortMode) {
        switch (sortMode) {
            case 1:
                shops = GeneralUtils.sortByAmountDesc(shops);
                break;
            case 2:
                shops = dataManager.getShopListReversed(listKey, false, 0);
                break;
            case 3:
                shops = dataManager.getShopList(listKey, false, 0);
                break;
            default:
                break;
        }
        // Example: 10 shops after mode 1 give a pageSize of 10, so the scroll listener's cap keeps
        // the limit at 10.
        pageSize = shops.size();
        // A new adapter is needed because shops may now be a different list, and updateAdapter
        // would only adjust the old adapter's limit.
        adapter = new ShopAdapter(context, shops, shops.size());
        recyclerView.setAdapter(adapter);
    }

    public static Fragment newInstance(String key) {
        FavouriteShopsFragment fragment = new FavouriteShopsFragment();
        return fragment;
    }


}
