/*
 * Shows top offers from ShopsService in a RecyclerView, using the same windowing as the deals
 * fragment: ten rows at first, five more as scrolling nears the end. onCreateView binds the views
 * and then sets context and the loader. It then prepares the empty state, shows the progress
 * overlay, starts the load and attaches the scroll listener. The load callback replaces items and
 * calls refreshView, which chooses its branch by the result header and then always hides the
 * overlay. displayCount is shared by updateAdapter and the scroll listener.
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

import app.core.adapters.common.OfferAdapter;
import app.database.model.Offer;
import app.database.DatabaseManager;
import app.endpoints.ParseCallback;
import app.api.ShopsService;
import android.support.v4.content.ContextCompat;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.ResultStatus;
import com.velderen.general.GeneralUtils;

public class TopStoreFragment extends Fragment {


    private RecyclerView recyclerView;
    private TextView emptyText;
    private RelativeLayout progressContainer;
    private ProgressBar progressBar;
    private Context context;
    private OfferAdapter adapter;

    private int lastVisiblePosition;
    int totalItemCount;

    /**
     * Starts empty so the scroll listener's items.size() cap has a list before the first load
     * returns.
     */
    private ItemList<Offer> items = new ItemList<>();
    /**
     * The visible window size; it starts at 10, grows by 5 and is capped at items.size().
     */
    private int displayCount = 10;

    private ShopsService loader;

    /**
     * context must already be assigned, so onCreateView sets it before calling this. The
     * DatabaseManager result is discarded.
     */
    private void initialize() {

        DatabaseManager.getInstance(context);
      loader = new ShopsService(context);
    }

    /**
     * The parsed result is cast to ItemList<Offer>, so the service must deliver that type.
     */
    protected void loadData() {
        loader.loadTopShopsForReview(new ParseCallback(){
            @Override
            public void onParsed(Object data){
                items = (ItemList<Offer>)data;
                refreshView();
            }
        });
    }

    /**
     * The first call creates and attaches the adapter with min(items.size(), displayCount) rows;
     * later calls only change visibleCount and rebind. For example, 30 items give 10 rows.
     */
    public void updateAdapter(){
        if(adapter==null) {
            adapter = new OfferAdapter(context, items,
                    items.size() <= displayCount ? items.size() : displayCount);
            recyclerView.setAdapter(adapter);
        } else{
            adapter.visibleCount=items.size() <= displayCount ? items.size() : displayCount;
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * Unlike the deals fragment, there is no connectivity check; the branch follows items.header.
     * SUCCESS updates the adapter only while context is set, and FAILURE shows the error dialog.
     */
    protected void refreshView() {

        if (items.header.equals(ResultStatus.SUCCESS)) {
            if (context != null)
            updateAdapter();
        } else if (items.header.equals(ResultStatus.FAILURE)) {
            GeneralUtils.showSingletonDialog(context, GeneralUtils.getStringWithAppName
                    (context, R.string.SOMETHING_WENT_WRONG_MSG));
        } else {

            // For any other header, an empty list shows the empty text and a non-empty one shows
            // the error dialog.
            if(items==null){
                emptyText.setVisibility(View.VISIBLE);
            }else if(items.size()==0){
                emptyText.setVisibility(View.VISIBLE);
            }else{
                GeneralUtils.showSingletonDialog(context, GeneralUtils.getStringWithAppName
                        (context, R.string.SOMETHING_WENT_WRONG_MSG));
            }

        }
        // This runs on every branch. The overlay slides up by its own height and fades over 1000
        // ms, then becomes GONE.
        progressContainer.animate().translationY(progressContainer.getHeight()*-1).alpha(0.0f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                progressContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The overlay is shown first so it covers the list until refreshView animates it away.
     */
    protected void showProgress() {
        progressContainer.setVisibility(View.VISIBLE);
        loadData();
    }

    public void attachScrollListener(){
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // initEmptyState normally sets this already; the fallback keeps the cast from
                // seeing null.
                if(TopStoreFragment.this.recyclerView.getLayoutManager()==null){
                    TopStoreFragment.this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                }

                final LinearLayoutManager layoutManager =
                        (LinearLayoutManager)TopStoreFragment.this.recyclerView.getLayoutManager();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                layoutManager.findFirstVisibleItemPosition();
                // The window grows once the last visible position is within two of the count. With
                // 10 rows, position 8 or 9 triggers it and position 7 does not.
                totalItemCount = TopStoreFragment.this.recyclerView.getLayoutManager().getItemCount();

                // Near the end of the list: show five more items
                if (lastVisiblePosition < totalItemCount - 2) {

                } else {
                    // This can fire on several callbacks in one gesture. The cap below stops
                    // growth at the list size, so 12 items give 10 and then 12.
                    displayCount = displayCount+5;

                    if(displayCount>items.size()){
                        displayCount = items.size();
                    }

                    adapter.visibleCount = displayCount;
                    adapter.notifyDataSetChanged();
                }
            }


        });
    }

    /**
     * Only sets the text; visibility is decided in refreshView. recyclerView must be bound first.
     */
    public void initEmptyState(){
        emptyText.setText(GeneralUtils.getStringWithAppName
                (context, R.string.NO_STORE_AVAILBLE_LABEL_STRING));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Both ids must exist in the menu or findItem returns null; the callback runs because of
        // setHasOptionsMenu(true).
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.sort_button_shop).setVisible(false);
        menu.findItem(R.id.menu_button_crown).setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // bindViews uses getActivity() directly for the colour, so it can run before context is
        // assigned. initialize must follow the context assignment.
        View rootView = inflater.inflate(R.layout.fragment_top_shop_review, container, false);
        bindViews(rootView);
        context = getActivity();
        initialize();

        initEmptyState();
        setHasOptionsMenu(true);
        showProgress();

        attachScrollListener();
        return rootView;
    }

    public void bindViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_fragment_cashboost);

        emptyText = (TextView) rootView.findViewById(R.id.fragment_cashboost_empty_text_view);
        progressContainer = (RelativeLayout)rootView.findViewById(R.id.container_progress_top_shop_review);
        progressBar = (ProgressBar)rootView.findViewById(R.id.progress_top_shop_review);
        progressBar.getIndeterminateDrawable()
                .setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary)
                        ,android.graphics.PorterDuff.Mode.MULTIPLY);
    }


}
