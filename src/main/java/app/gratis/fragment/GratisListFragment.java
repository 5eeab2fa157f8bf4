/*
 * Shows a paged, sortable list of products for one gratis type, which is taken from the fragment
 * arguments. onCreateView binds the views, enables the options menu, adds the scroll listener,
 * creates the ShopsService loader and sets up swipe refresh, then calls showLoading. showLoading
 * shows the progress container and asks the loader for products. The callback stores the result in
 * items, and showContent builds or updates the adapter, re-applies the stored sortMode, stops the
 * refresh spinner and animates the progress container away. Scrolling near the end raises the
 * adapter's pageSize so more rows appear, and the sort menu chooses one of three orderings.
 */
package app.gratis.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.adapter.list.GratisListAdapter;
import app.api.ShopsService;
import app.database.DatabaseManager;
import app.database.model.ProductItem;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.GeneralUtils;

import java.util.Collections;
import java.util.Comparator;

/**
 * Fragment for displaying content for Gratis Screen
 */
public class GratisListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private ItemList<ProductItem> items = new ItemList<>();
    private RecyclerView recyclerView;
    /**
     * Attached to the RecyclerView only if it has no layout manager yet; see setupSwipeRefresh.
     */
    private LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    /**
     * Updated on every scroll event and compared against lastVisiblePosition to decide whether to
     * reveal more rows.
     */
    int totalItemCount;
    /**
     * scrollPosition is refreshed on each ACTION_MOVE touch, lastVisiblePosition on each scroll,
     * and gratisType is set once in onCreate and passed to the loader.
     */
    private int scrollPosition, lastVisiblePosition, gratisType;
    private SwipeRefreshLayout swipeRefresh;
    private Context context;
    private GratisListAdapter adapter;
    /**
     * 0 leaves the loaded order untouched because sortItems has no case for it; 1 sorts by score,
     * 2 by GeneralUtils.sortCurrencyFirst, 3 by amount. showContent re-applies this value after
     * every load.
     */
    private int sortMode = 0;
    /**
     * Set in onPrepareOptionsMenu; onOptionsItemSelected reads it to uncheck the other sort
     * entries.
     */
    private Menu optionsMenu;
    private MenuItem sortMenuItem;
    /**
     * Number of rows the adapter is told to show. It starts at 10, grows by 5 near the end of the
     * list and is capped at items.size().
     */
    private int pageSize = 10;
    private ProgressBar progressBar;
    private RelativeLayout progressContainer;
    private TextView emptyView;

    private ShopsService dataLoader;

    private void setupScrolling() {
        addScrollListener();
    }

    /**
     * Needs context to be assigned first, which is why onCreateView sets context before calling
     * this; getInstance is called only for its side effect.
     */
    private void initState() {
        DatabaseManager.getInstance(context);
        dataLoader = new ShopsService(context);

        emptyView.setText(GeneralUtils.getStringWithAppName(context, R.string.NO_STORE_AVAILBLE_LABEL_STRING));

    }

    /**
     * Method used to stop refreshing when user pulls to refresh
     */
    private void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Populates and display views with Gratis items in the ItemList
     */
    protected void showContent() {
        // When offline, a dialog is shown and the list is left as it is, but the spinner is still
        // stopped and the progress container is still hidden below.
        if (!NetworkUtils.isOnline(context)) {
            GeneralUtils.showSingletonDialog(context, GeneralUtils.
                    getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
        } else {
            // A null result is replaced with an empty list so that updateAdapter can call size()
            // on it.
            if (items == null) {
                items = new ItemList<>();
                updateAdapter();
                emptyView.setVisibility(View.VISIBLE);
            } else if (items.size() == 0) {
                updateAdapter();
                emptyView.setVisibility(View.VISIBLE);
            } else {
                // With items present, the adapter is refreshed first and then the remembered
                // sortMode is applied to the adapter's list.
                updateAdapter();
                sortItems(sortMode);
            }
        }
        stopRefreshing();

        // Slides the container up by its own height while fading it out over 1000 ms; it is set to
        // GONE only when the animation ends, so the fade stays visible.
        progressContainer.animate().translationY(progressContainer.getHeight() * -1)
                .alpha(0.0f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                progressContainer.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Used both on creation and by onRefresh; the content is shown later, from the loader
     * callback.
     */
    protected void showLoading() {
        progressContainer.setVisibility(View.VISIBLE);
        loadItems();
    }

    /**
     * Add scroll listener to increase page size, if it's not greater
     * to add more items
     */
    public void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) GratisListFragment.this.recyclerView.getLayoutManager();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                totalItemCount = GratisListFragment.this.recyclerView.getLayoutManager().getItemCount();

                // Fires when the last visible row is within two of the end. For example, with 10
                // rows (0..9) and last visible 8, 8 >= 8, so pageSize goes from 10 to 15, and with
                // 12 items it is capped to 12. It fires again on every qualifying scroll event.
                if (lastVisiblePosition >= totalItemCount - 2) {
                    pageSize += 5;
                    if (pageSize > items.size()) {
                        pageSize = items.size();
                    }
                    adapter.pageSize = pageSize;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, gratisType keeps its default of 0.
        if (getArguments() != null)
            gratisType = getArguments().getInt("gratis_type");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Shows the activity's sort button while this fragment is active; onDetach hides it again.
        sortMenuItem = menu.findItem(R.id.sort_button_shop);
        sortMenuItem.setVisible(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gratis_list, container, false);
        // The order matters: views must be bound before setupScrolling uses recyclerView, context
        // must be set before initState, and swipeRefresh must exist before showLoading can lead to
        // stopRefreshing.
        bindViews(v);

        setHasOptionsMenu(true);
        setupScrolling();

        context = getActivity();
        initState();

        setupSwipeRefresh(v);
        showLoading();
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (sortMenuItem != null)
            sortMenuItem.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Each case unchecks whichever other sort entry is checked, checks the chosen one,
            // sorts, and stores the mode so it survives reloads.
            case R.id.bedrag:
                if (optionsMenu.findItem(R.id.waardering).isChecked()) {
                    optionsMenu.findItem(R.id.waardering).setChecked(false);
                } else if (optionsMenu.findItem(R.id.percentage).isChecked()) {
                    optionsMenu.findItem(R.id.percentage).setChecked(false);
                }
                item.setChecked(true);
                sortItems(3);
                sortMode = 3;
                break;
            case R.id.waardering:
                if (optionsMenu.findItem(R.id.percentage).isChecked()) {
                    optionsMenu.findItem(R.id.percentage).setChecked(false);
                } else if (optionsMenu.findItem(R.id.bedrag).isChecked()) {
                    optionsMenu.findItem(R.id.bedrag).setChecked(false);
                }
                item.setChecked(true);
                sortItems(1);
                sortMode = 1;
                break;
            case R.id.percentage:
                if (optionsMenu.findItem(R.id.waardering).isChecked()) {
                    optionsMenu.findItem(R.id.waardering).setChecked(false);
                } else if (optionsMenu.findItem(R.id.bedrag).isChecked()) {
                    optionsMenu.findItem(R.id.bedrag).setChecked(false);
                }
                item.setChecked(true);
                sortItems(2);
                sortMode = 2;
                break;
        }
        // Returns the superclass result instead of consuming the event with true.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        optionsMenu = menu;
    }

    /**
     * @param gratisType gratis page category
     * @return new instance of this fragment
     */
    public static GratisListFragment newInstance(int gratisType) {
        GratisListFragment fragment = new GratisListFragment();

        Bundle args = new Bundle();
        args.putInt("gratis_type", gratisType);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Modes 1 and 3 sort adapter.shopItems in place with the descending comparators. Mode 2
     * replaces items with the result of GeneralUtils.sortCurrencyFirst and points the adapter at
     * it. Nothing happens for other ids, or before an adapter exists.
     */
    public void sortItems(int sortId) {
        switch (sortId) {
            case 1:
                if (adapter != null) {
                    Collections.sort(adapter.shopItems, new ScoreDescComparator());

                    adapter.notifyDataSetChanged();
                    recyclerView.requestLayout();
                }

                break;
            case 2:
                if (adapter != null) {
                    items = GeneralUtils.sortCurrencyFirst(items);
                    adapter.shopItems = items;

                    adapter.notifyDataSetChanged();
                    recyclerView.requestLayout();
                }
                break;
            case 3:
                if (adapter != null) {
                    Collections.sort(adapter.shopItems, new AmountDescComparator());
                    adapter.notifyDataSetChanged();
                    recyclerView.requestLayout();

                }
                break;
        }
    }

    /**
     * Load the items of the current gratis type using the data loader
     */
    protected void loadItems() {
        dataLoader.loadGratisProducts(new ParseCallback() {
            @Override
            public void onParsed(Object items) {
                // Unchecked cast: the callback delivers an Object that is assumed to be an
                // ItemList of ProductItem.
                GratisListFragment.this.items = (ItemList<ProductItem>) items;
                showContent();
            }
        }, gratisType);
    }

    public void updateAdapter() {
        // A new adapter is built when there is none or when the RecyclerView holds a different
        // one; otherwise the existing adapter is reused. The row count is min(items.size(),
        // pageSize), so 4 items with pageSize 10 show 4 rows.
        if (adapter == null || recyclerView.getAdapter() != adapter) {
            adapter = new GratisListAdapter(
                    context,
                    items,
                    items.size() > pageSize ? pageSize : items.size());
            recyclerView.setAdapter(adapter);
        } else {
            adapter.shopItems = items;
            adapter.pageSize = items.size() > pageSize ? pageSize : items.size();
            adapter.notifyDataSetChanged();
        }
    }

    private void setupSwipeRefresh(View v) {
        // The scroll and touch listeners cast this layout manager to LinearLayoutManager, so one
        // must be set here.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(layoutManager);
        }
        // Returning false lets the touch events continue on to the RecyclerView's own scrolling.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View firstChild = recyclerView.getChildAt(0);
                if (firstChild != null) {
                    int topOfFirstChild = firstChild.getTop();
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Pull-to-refresh is enabled only when the first child sits at the very
                        // top and the first visible position, read on each ACTION_MOVE, is 0.
                        scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                        if (topOfFirstChild == 0 && scrollPosition == 0) {
                            swipeRefresh.setEnabled(true);
                        } else {
                            swipeRefresh.setEnabled(false);
                        }
                    }
                }
                return false;
            }
        });
        // Assigned after the touch listener is registered, which works because that listener reads
        // swipeRefresh only when a touch arrives.
        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.lySwipeRefresh_gratis_list);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary,
                R.color.red, R.color.colorPrimary, R.color.colorPrimary);
        swipeRefresh.setEnabled(true);
    }

    private void bindViews(View v) {
        progressContainer = (RelativeLayout) v.findViewById(R.id.container_progress_gratis_list);

        progressBar = (ProgressBar) v.findViewById(R.id.progress_gratis_list);
        progressBar.getIndeterminateDrawable().setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        recyclerView = (RecyclerView) v.findViewById(R.id.rv_fragment_gratis_refreshing_list);

        emptyView = (TextView) v.findViewById(R.id.fragment_gratis_list_empty_view);
    }

    @Override
    public void onRefresh() {
        // Offline, the spinner is stopped at once without reloading; online, the full load path
        // runs and showContent stops it later.
        if (NetworkUtils.isOnline(getActivity())) {
            showLoading();
        } else {
            stopRefreshing();
        }
    }

    /**
     * Swapping the arguments in Float.compare gives descending order, so amounts 3, 7, 5 sort to
     * 7, 5, 3.
     */
    public class AmountDescComparator implements Comparator<ProductItem> {
        @Override
        public int compare(ProductItem lhs, ProductItem rhs) {
            return Float.compare(rhs.amount, lhs.amount);
        }
    }

    /**
     * Descending by score, using the same swapped-argument Float.compare.
     */
    public class ScoreDescComparator implements Comparator<ProductItem> {
        @Override
        public int compare(ProductItem lhs, ProductItem rhs) {
            return Float.compare(rhs.score, lhs.score);
        }
    }
}
