/*
 * Shows campaign deals from DealRepository in a RecyclerView and reveals them in a growing window:
 * ten rows at first, then five more each time scrolling nears the end. onCreateView sets up the
 * context and loader, binds the views and prepares the empty state, then shows the progress
 * overlay and starts the load. Last of all it attaches the scroll listener. The load callback
 * replaces items and calls refreshView, which shows an offline dialog, the empty text, a failure
 * dialog or the adapter, and then always slides the overlay away. displayCount is shared by
 * updateAdapter and the scroll listener and limits the adapter's visibleCount.
 */
package app.solvevel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.adapters.common.CampaignDealAdapter;
import app.database.model.CampaignDeal;
import app.database.DatabaseManager;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;
import app.api.DealRepository;
import android.support.v4.content.ContextCompat;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.AppState;
import com.velderen.general.ResultStatus;
import com.velderen.general.GeneralUtils;

public class SolveVelFragment extends Fragment {

    private Context context;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private RelativeLayout progressContainer;
    private ProgressBar progressBar;
    private DealRepository loader;
    private CampaignDealAdapter adapter;

    /**
     * Both position fields are overwritten on every onScrolled call and only read inside that
     * call.
     */
    private int lastVisiblePosition;
    int totalItemCount;
    /**
     * Starts empty so that size checks in updateAdapter and the scroll listener have a list to
     * read before the first load returns; the load callback replaces it with a new list.
     */
    private ItemList<CampaignDeal> items = new ItemList<>();
    /**
     * Upper bound on the rows the adapter is told to show; it grows by 5 in the scroll listener
     * and is capped at items.size().
     */
    private int displayCount = 10;

    /**
     * getActivity() must be non-null here, so this is only called from onCreateView. The
     * DatabaseManager result is discarded.
     */
    private void initialize() {

        context = getActivity();
        DatabaseManager.getInstance(context.getApplicationContext());
        loader = new DealRepository(context);
    }

    /**
     * The result is cast to ItemList<CampaignDeal> without a check on the element type, so the
     * repository must deliver that type.
     */
    protected void loadData() {
        loader.loadCampaigns(new ParseCallback(){
            @Override
            public void onParsed(Object data){
                items = (ItemList<CampaignDeal>)data;
                refreshView();
            }
        });
    }

    /**
     * The first call creates the adapter with min(items.size(), displayCount) visible rows and
     * attaches it; later calls only change visibleCount and rebind. For example, 4 items give 4
     * rows and 25 items give 10.
     */
    public void updateAdapter() {
        if(adapter==null) {
            adapter = new CampaignDealAdapter(context, items,
                    items.size() <= displayCount ? items.size() : displayCount);
            recyclerView.setAdapter(adapter);
        } else{
            adapter.visibleCount=items.size() <= displayCount ? items.size() : displayCount;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The checks run in order: offline, null, empty, FAILURE header, then the adapter update. Null
     * and empty are tested before header, so header is only read on a non-empty list.
     */
    protected void refreshView() {

        if (!NetworkUtils.isOnline(context)) {
            GeneralUtils.showSingletonDialog(context, GeneralUtils.getStringWithAppName
                    (context, R.string.INTERNET_NOT_FOUND_MSG));
        } else {

            if (items == null) {
                emptyText.setVisibility(View.VISIBLE);
            } else if (items.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                if (items.header.equals(ResultStatus.FAILURE)) {
                    GeneralUtils.showSingletonDialog(context, GeneralUtils.getStringWithAppName
                            (context, R.string.SOMETHING_WENT_WRONG_MSG));
                } else {
                    updateAdapter();
                }
            }
        }
        // This runs on every branch. The overlay moves up by its own height and fades over 1000
        // ms, and the listener sets it GONE at the end so it no longer covers the list.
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
     * The overlay is made visible before the load starts, so it stays up until refreshView hides
     * it.
     */
    protected void showProgress() {
        progressContainer.setVisibility(View.VISIBLE);
        loadData();
    }

    public void attachScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // initEmptyState normally sets a LinearLayoutManager already; this fallback keeps
                // the cast below from seeing null.
                if (SolveVelFragment.this.recyclerView.getLayoutManager() == null) {
                    SolveVelFragment.this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                }

                final LinearLayoutManager layoutManager =
                        (LinearLayoutManager) SolveVelFragment.this.recyclerView.getLayoutManager();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                layoutManager.findFirstVisibleItemPosition();
                // getItemCount reports the adapter's current count. With 10 rows, positions run 0
                // to 9, and the window grows once the last visible position reaches 8.
                totalItemCount = SolveVelFragment.this.recyclerView.getLayoutManager().getItemCount();

                // Near the end of the list: show five more items
                if (lastVisiblePosition < totalItemCount - 2) {

                } else {
                    // This runs on every scroll callback while the last visible row is within two
                    // of the laid-out count, so one gesture can grow the window more than once.
                    // The cap below stops it at the list size.
                    displayCount = displayCount + 5;

                    // For example, with 23 items the window goes 10, 15, 20, then 25, which is
                    // capped to 23.
                    if (displayCount > items.size()) {
                        displayCount = items.size();
                    }

                    // notifyDataSetChanged rebinds every row, not just the added ones.
                    adapter.visibleCount = displayCount;
                    adapter.notifyDataSetChanged();
                }
            }


        });
    }

    /**
     * Only the text is set here; refreshView decides whether the empty view becomes visible.
     * recyclerView must already be bound, so bindViews has to run first.
     */
    public void initEmptyState() {
        emptyText.setText(GeneralUtils.getStringWithAppName
                (context, R.string.NO_DEAL_AVAILBLE_LABEL_STRING));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * Both menu ids must exist in the inflated menu, or findItem returns null. This callback only
     * runs because onCreateView calls setHasOptionsMenu(true).
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.sort_button_shop).setVisible(false);
        menu.findItem(R.id.menu_button_crown).setVisible(false);
    }

    /**
     * initialize runs before bindViews because bindViews uses context to fetch the progress
     * colour. The signed-in user is read from the database only when AppState.session is still
     * null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_top_shop_review, container, false);
        initialize();
        if(AppState.session==null){
            AppState.session = DatabaseManager.getInstance(context).getSignedUser();
        }
        bindViews(rootView);
        initEmptyState();
        setHasOptionsMenu(true);
        showProgress();
        attachScrollListener();

        return rootView;
    }

    /**
     * The progress spinner is tinted by multiplying its drawable with the primary colour.
     */
    public void bindViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_fragment_cashboost);
        emptyText = (TextView) rootView.findViewById(R.id.fragment_cashboost_empty_text_view);
        progressContainer = (RelativeLayout) rootView.findViewById(R.id.container_progress_top_shop_review);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_top_shop_review);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context,R.color.colorPrimary),android.graphics.PorterDuff.Mode.MULTIPLY);
    }
}
