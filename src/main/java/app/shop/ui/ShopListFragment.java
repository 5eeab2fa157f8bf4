/*
 * Lists the shops of one category in a RecyclerView with pull-to-refresh, gradual reveal and a
 * sort menu. onCreateView binds views, wires listeners and, when online, starts
 * ShopsService.loadShops with this fragment as the ParseCallback; onRefresh repeats the load.
 * onParsed stores the result in shops, builds or updates the ShopAdapter through refreshAdapter
 * and reapplies the chosen sortMode. The adapter shows only itemLimit rows, which the scroll
 * listener raises by five near the bottom. The sort menu items pick modes 1 to 3 and keep only one
 * item checked.
 */
package app.shop.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import app.api.ShopsService;
import app.database.DatabaseManager;
import app.database.model.Shop;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.GeneralUtils;
import com.velderen.helper.GridAutofitLayoutManager;

public class ShopListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ParseCallback, View.OnTouchListener {

    private RecyclerView recyclerView;
    private TextView emptyText;

    private ShopsService loader;

    private ShopAdapter shopAdapter;

    private ItemList<Shop> shops = new ItemList<>();
    private String category;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout progressContainer;
    private ProgressBar progressBar;
    private Context context;
    /**
     * 0 means server order; 1, 2 and 3 match waardering, percentage and bedrag. Kept so onParsed
     * can sort new data the same way.
     */
    private int sortMode = 0;
    private MenuItem sortMenuItem;
    /**
     * Captured in onPrepareOptionsMenu; onOptionsItemSelected uses it to uncheck the other sort
     * items.
     */
    private Menu menu;
    /**
     * Number of rows the adapter may show: starts at 5, grows by 5 while scrolling and is capped
     * at shops.size().
     */
    private int visibleLimit = 5;
    private int firstVisiblePosition;
    int itemCount;
    private int lastVisiblePosition;


    /**
     * Runs before setupViews, so neither listener relies on context being set at this point.
     */
    private void initListeners() {
        recyclerView.setOnTouchListener(this);
        addScrollListener();
    }

    /**
     * context set here is what refreshAdapter and onParsed later use; the LinearLayoutManager is
     * replaced by GridAutofitLayoutManager when refreshAdapter first builds the adapter.
     */
    private void setupViews() {
        context = getActivity();
        DatabaseManager.getInstance(getActivity().getApplicationContext());
        swipeRefresh.setOnRefreshListener(this);
        // This runs after bindViews, so these colours replace the scheme set there, including its
        // red entry.
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorPrimary,
                R.color.colorPrimary, R.color.colorPrimary);
        emptyText.setText(GeneralUtils.getStringWithAppName(getActivity(), R.string.NO_STORE_AVAILBLE_LABEL_STRING));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Builds the adapter on the first call and afterwards hands it the new shops and row limit. The limit is
     * the smaller of shops.size() and visibleLimit: 3 shops with a limit of 5 give 3, and 12 shops
     * give 5.
     */
    public void refreshAdapter() {
        if (shopAdapter == null) {
            GridAutofitLayoutManager layoutManager = new GridAutofitLayoutManager(getActivity(), 1);

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);

            shopAdapter = new ShopAdapter(context, shops, shops.size() <= visibleLimit ? shops.size() : visibleLimit);

            recyclerView.setAdapter(shopAdapter);
        } else {
            // Later loads reuse the adapter and only swap its list and limit.
            shopAdapter.items = shops;
            shopAdapter.itemLimit = shops.size() <= visibleLimit ? shops.size() : visibleLimit;
            shopAdapter.notifyDataSetChanged();
        }
    }

    public void addScrollListener() {


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);


            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // Keeps the cast below from working on a null layout manager.
                if (null == recyclerView.getLayoutManager()) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                }
                LinearLayoutManager layoutManager
                        = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                itemCount = recyclerView.getLayoutManager().getItemCount();
                // Near the end of the list, show five more shops
                if (lastVisiblePosition >= itemCount - 2) {
                    visibleLimit += 5;
                    if (visibleLimit > shops.size()) {
                        visibleLimit = shops.size();
                    }
                    shopAdapter.itemLimit = visibleLimit;
                    shopAdapter.notifyDataSetChanged();

                }
            }
        });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // setVisible returns the same MenuItem, so it is kept for onDetach to hide again.
        sortMenuItem = menu.findItem(R.id.sort_button_shop).setVisible(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View currentView = inflater.inflate(R.layout.fragment_shops_list, container, false);
        bindViews(currentView);
        initListeners();
        setupViews();
        // Offline, no load starts and the progress container stays as it is; a later
        // pull-to-refresh can load.
        if (NetworkUtils.isOnline(getActivity())) {
            progressContainer.setVisibility(View.VISIBLE);
            loader = new ShopsService(getActivity());
            loader.loadShops(this, category);

        }
        return currentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Hides the sort action once this fragment leaves its activity, so the next screen does
        // not show it.
        if (sortMenuItem != null)
            sortMenuItem.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each case unchecks whichever other sort item is checked (at most one is, because
        // selection keeps a single check), sorts, checks the chosen item and records sortMode for
        // later reloads.
        switch (item.getItemId()) {


            case R.id.waardering:
                if (menu.findItem(R.id.percentage).isChecked()) {
                    menu.findItem(R.id.percentage).setChecked(false);
                } else if (menu.findItem(R.id.bedrag).isChecked()) {
                    menu.findItem(R.id.bedrag).setChecked(false);
                }
                sortShops(1);
                item.setChecked(true);
                sortMode = 1;
                break;
            case R.id.percentage:
                if (menu.findItem(R.id.waardering).isChecked()) {
                    menu.findItem(R.id.waardering).setChecked(false);
                } else if (menu.findItem(R.id.bedrag).isChecked()) {
                    menu.findItem(R.id.bedrag).setChecked(false);
                }

                sortShops(2);
                item.setChecked(true);
                sortMode = 2;
                break;
            case R.id.bedrag:
                if (menu.findItem(R.id.waardering).isChecked()) {
                    menu.findItem(R.id.waardering).setChecked(false);
                } else if (menu.findItem(R.id.percentage).isChecked()) {
                    menu.findItem(R.id.percentage).setChecked(false);
                }
                item.setChecked(true);
                sortShops(3);
                sortMode = 3;
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        this.menu = menu;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the RecyclerView still receives the touch and scrolls normally.
        View firstView = recyclerView.getChildAt(0);

        if (firstView != null) {
            int topMoved = firstView.getTop();

            firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findFirstVisibleItemPosition();

            // Pull-to-refresh is only allowed while the list is at its very top
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Only ACTION_MOVE changes the setting; other actions leave it as the last
                    // move set it.
                    if (topMoved == 0 &&
                            firstVisiblePosition == 0) {
                        swipeRefresh.setEnabled(true);

                    } else {
                        swipeRefresh.setEnabled(false);
                    }

            }

        }
        return false;
    }

    public static Fragment newInstance(String category) {
        ShopListFragment sf = new ShopListFragment();
        // The category is later passed to loadShops in onCreateView and onRefresh.
        sf.setCategory(category);
        return sf;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    private void bindViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_fragment_shop_new_refreshable_list);
        emptyText = (TextView) rootView.findViewById(R.id.fragment_shop_new_empty_text_view);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.lySwipeRefresh);
        progressContainer = (LinearLayout) rootView.findViewById(R.id.container_shop_list_progress);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_shop_list);
        progressBar.getIndeterminateDrawable().setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary,
                R.color.red,
                R.color.colorPrimary, R.color.colorPrimary);
        // Lets onCreateOptionsMenu and onOptionsItemSelected run for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onRefresh() {
        if (NetworkUtils.isOnline(getActivity())) {
            // loader is null when onCreateView ran offline, so it is created on the first refresh
            // instead.
            if (loader == null) {
                loader = new ShopsService(getActivity());
            }
            loader.loadShops(this, category);
        } else {
            // Offline, the spinner is stopped at once because no load will call onParsed.
            stopRefreshing();
        }
    }

    /**
     * Each mode replaces shops with the list GeneralUtils returns and points the adapter at it;
     * itemLimit is left as it was, so the same number of rows is shown from the new order. Before
     * the adapter exists, or for mode 0 or any other value, nothing changes.
     */
    public void sortShops(int sortMode) {
        switch (sortMode) {
            case 1:
                if (shopAdapter != null) {
                    shops = GeneralUtils.sortByAmountDesc(shops);
                    shopAdapter.items = shops;
                    shopAdapter.notifyDataSetChanged();
                    recyclerView.requestLayout();
                }
                break;
            case 2:
                if (shopAdapter != null) {
                    shops = GeneralUtils.sortByTypeAndValue(shops);
                    shopAdapter.items = shops;
                    shopAdapter.notifyDataSetChanged();
                    recyclerView.requestLayout();
                }
                break;
            case 3:
                if (shopAdapter != null) {
                    shops = GeneralUtils.sortByTypeOrder(shops);
                    shopAdapter.items = shops;
                    shopAdapter.notifyDataSetChanged();
                    recyclerView.requestLayout();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onParsed(Object result) {
        // Connectivity is checked again when the result arrives; if it was lost, the result is
        // ignored and only a dialog is shown.
        if (!NetworkUtils.isOnline(context)) {
            GeneralUtils.showSingletonDialog(context, GeneralUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
        } else {
            shops = (ItemList<Shop>) result;
            if (shops == null) {
                // A null result becomes an empty list so refreshAdapter can read its size.
                shops = new ItemList<Shop>();
                refreshAdapter();
                emptyText.setVisibility(View.VISIBLE);

            } else if (shops.size() == 0) {
                refreshAdapter();
                emptyText.setVisibility(View.VISIBLE);

            } else {
                refreshAdapter();
                // Reapplies the last chosen sort to the new data; mode 0 keeps the server order.
                sortShops(sortMode);
            }
        }

        // Runs on every path, so the progress view and the refresh spinner always stop once a
        // result arrives.
        progressContainer.setVisibility(View.GONE);
        stopRefreshing();
    }
}
