/*
 * Shows one tab's deals. newInstance stores the deal type in the arguments, and onCreateView binds
 * the views and starts loadDeals, which reads that type and calls DealRepository.loadDealsByTab.
 * The callback stores the result. updateViewState then shows the offline dialog, the empty view,
 * or the list through showDeals. The adapter first reveals pageSize deals and the scroll listener
 * raises that count near the end. Pull-to-refresh reloads through loadDeals(true) without the
 * full-screen progress.
 */
package deals.list.ui;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import android.support.v4.content.ContextCompat;
import app.api.DealRepository;
import app.database.model.Deal;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;
import app.core.adapter.deals.DealTabAdapter;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.GeneralUtils;
import com.velderen.helper.GridAutofitLayoutManager;

import java.util.ArrayList;

public class DealsListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView dealsRecycler;
    private TextView emptyView;
    private SwipeRefreshLayout swipeRefresh;
    private DealTabAdapter dealsAdapter;
    private ArrayList<Deal> deals;
    private Context context;
    /**
     * Written by the touch listener, which uses it to decide whether pull-to-refresh is enabled.
     */
    private int firstCompletelyVisibleItem;
    private LinearLayout progressContainer;
    private ProgressBar progressBar;
    private int lastVisibleItem;
	int totalItemCount;
	/**
	 * How many deals the adapter shows. It starts at 10 and only grows with scrolling, so a
	 * refresh keeps the expanded count.
	 */
	private int pageSize = 10;
    /**
     * Read again from the "deal_type" argument on every load.
     */
    private String dealType = null;

    /**
     * Connectivity is checked when the result arrives, so an offline device gets the dialog
     * instead of the list. Null and empty results both show the empty view. The progress container
     * and refresh spinner are stopped in every branch.
     */
    private void updateViewState() {
        if(!NetworkUtils.isOnline(context)) {
            GeneralUtils.showSingletonDialog(context, GeneralUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
        } else if (deals == null) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (deals.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            showDeals();
        }
        progressContainer.setVisibility(View.GONE);
        hideRefreshing();
    }


    private void hideRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Sets the empty view's text; the view stays hidden until updateViewState shows it. It also
     * assigns context, which updateViewState and showDeals read.
     */
    public void showEmptyMessage() {
        emptyView.setText(GeneralUtils.getStringWithAppName(getActivity(), R.string.NO_RESULT_LABEL_STRING));
        context = getActivity();

    }

    /**
     * Hides the sort and crown items while this fragment's menu is active; setHasOptionsMenu(true)
     * in onCreateView makes this callback run.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.sort_button_shop).setVisible(false);
        menu.findItem(R.id.menu_button_crown).setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_deals_list, container, false);
        dealsRecycler = (RecyclerView) view.findViewById(R.id.rv_fragment_deal_new_refreshable_list);

        progressContainer = (LinearLayout) view.findViewById(R.id.deals_list_progress_container);
        progressBar = (ProgressBar) view.findViewById(R.id.deals_list_progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(),R.color.colorPrimary),PorterDuff.Mode.MULTIPLY);
        emptyView = (TextView) view.findViewById(R.id.fragment_deal_new_empty_view);
        loadDeals(false);
        showEmptyMessage();
        setHasOptionsMenu(true);
        bindViews(view);
		addScrollListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * The type travels in the arguments under "deal_type", where loadDeals reads it back, so the
     * fragment must be created through this method.
     */
    public static DealsListFragment newInstance(String dealType) {
        DealsListFragment fragment = new DealsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("deal_type", dealType);
        fragment.setArguments(bundle);
        return fragment;
    }

    public DealsListFragment() {

    }

    /**
     * The first call sets a GridAutofitLayoutManager with 1 as its argument and builds the
     * adapter. Later calls swap in the new list and clamp the visible count: pageSize 15 with 8
     * deals shows 8.
     */
    public void showDeals() {

        if (dealsAdapter == null) {
            GridAutofitLayoutManager layoutManager = new GridAutofitLayoutManager(getActivity(), 1);
            dealsRecycler.setHasFixedSize(true);
            dealsRecycler.setLayoutManager(layoutManager);
            dealsAdapter = new DealTabAdapter(context, this.deals, this.deals.size() > pageSize ? pageSize:this.deals.size());
            dealsRecycler.setAdapter(dealsAdapter);

        } else {
            dealsAdapter.deals = this.deals;
            dealsAdapter.setVisibleCount(this.deals.size() > pageSize ? pageSize: this.deals.size());
            dealsAdapter.notifyDataSetChanged();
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
                if (dealsRecycler.getLayoutManager() == null) {
                    dealsRecycler.setLayoutManager(new LinearLayoutManager(getActivity
                            ()));
                }
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager)
                        dealsRecycler.getLayoutManager();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                linearLayoutManager.findFirstVisibleItemPosition();
                totalItemCount = dealsRecycler.getLayoutManager().getItemCount();


                // Near the end of the list: show five more deals, capped at the list size
                if (lastVisibleItem >= totalItemCount - 2) {
                    // Example: with 23 deals, pageSize goes 10, 15, 20, then 25, which the adapter
                    // receives clamped to 23 while pageSize itself keeps growing.
                    pageSize += 5;
                    dealsAdapter.setVisibleCount(pageSize > deals.size() ? deals.size() : pageSize);
                    dealsAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    private void bindViews(View view) {

        // Installs a linear layout manager if none is set, because the touch listener below casts
        // to LinearLayoutManager.
        if (dealsRecycler.getLayoutManager() == null) {
            dealsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        }

        // Pull-to-refresh is only enabled while the list is scrolled to its top
        dealsRecycler.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                View firstChild = dealsRecycler.getChildAt(0) ;
                if(firstChild == null) {
                    return false;
                }
                // The first child's top at exactly 0 and first visible position 0 together mean
                // the list is fully at its top; only ACTION_MOVE events change the enabled state.
                int topY = firstChild.getTop();
                firstCompletelyVisibleItem = ((LinearLayoutManager) dealsRecycler.getLayoutManager()).findFirstVisibleItemPosition();
                if(event.getAction()== MotionEvent.ACTION_MOVE) {
                    if (topY == 0 && firstCompletelyVisibleItem == 0) {
                        swipeRefresh.setEnabled(true);
                    } else {
                        swipeRefresh.setEnabled(false);
                    }
                }
                // Returning false lets the RecyclerView handle the touch normally.
                return false;
            }
        });

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.fragment_deal_new_lySwipeRefresh);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.red
                , R.color.colorPrimary, R.color.colorPrimary);
        swipeRefresh.setEnabled(true);



    }

    @Override
    public void onRefresh() {
        // When online, the reload passes isRefresh true, so the swipe spinner rather than the
        // progress container shows progress.
        if (NetworkUtils.isOnline(getActivity()))
            loadDeals(true);
        else
            hideRefreshing();
    }

    public void loadDeals(boolean isRefresh) {
        if(!isRefresh)
            progressContainer.setVisibility(View.VISIBLE);
        DealRepository repository = new DealRepository(getActivity());
        // getArguments must hold "deal_type" here.
        dealType = getArguments().getString("deal_type");
        repository.loadDealsByTab(new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                deals = (ArrayList<Deal>)result;
                updateViewState();
            }
        }, dealType);
    }
}
