/*
 * Shows a list of top items under a set of detail texts, revealing more rows as the user scrolls.
 * onCreateView binds the views, sets the empty text and layout manager, starts fetchDelen and adds
 * the scroll listener. fetchDelen shows a blocking dialog and requests the "delen" general info.
 * On success it stores details and calls showContent, whose loadItems callback replaces items and
 * calls updateView, which shows a dialog, the empty view or the adapter. The visible row count
 * starts at pageSize and grows by five near the list end.
 */
package app.ui.shop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapters.list.DelenAdapter;
import app.api.ApiService;
import app.api.RemoteDataClient;
import app.database.DatabaseManager;
import app.database.model.ItemParser;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ResultStatus;

import org.json.JSONObject;

public class DelenListFragment extends Fragment {
    private Context context;
    private RecyclerView recyclerView;
    private DelenAdapter adapter;
    private RemoteDataClient loader;
    private TextView emptyView;
    /**
     * Filled from the response's "data" object. Items load only after it is set, so setupAdapter
     * receives it.
     */
    DelenDetails details;
    private RelativeLayout progressLayout;

    private ProgressBar progressBar;

    /**
     * This field and totalCount are rewritten on every scroll event.
     */
    private int lastVisible;
    int totalCount;
    private ItemList<ItemParser> items = new ItemList<>();

    /**
     * Static, so shared by every instance. Each fetchDelen replaces it.
     */
    public static ProgressDialog progressDialog;

    /**
     * The dialog cannot be cancelled by the user. The callback dismisses it first, whatever the
     * status.
     */
    private void fetchDelen(){
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(GeneralUtils.getStringWithAppName(context,R.string.REQUEST_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        ApiService apiService = new ApiService(getActivity());

        apiService.getGeneralInfo(new ParseCallback() {
            @Override
            public void onParsed(Object response) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }catch (Exception e){
                    try {
                        e.printStackTrace();
                    }catch (Exception ex){
                        GeneralUtils.logException(ex);
                        return;
                    }

                }
                try {
                    // The response must be a JSON string. The status is matched ignoring case:
                    // "Success" continues, "FAILURE" shows the server message and any other value
                    // shows a generic dialog. Parse errors are logged and nothing is shown.
                    JSONObject data = new JSONObject((String) response);

                    String status = data.getString("status");
                    if(status.equalsIgnoreCase("Success")){
                        JSONObject details = data.getJSONObject("data");
                        DelenListFragment.this.details = DelenDetails.fromJson(details);
                        showContent();

                    }
                    else if(status.equalsIgnoreCase("FAILURE")){

                        // Uses GeneralUtils.getStringOrEmpty to read the "message" field for the
                        // dialog.
                        String msg = GeneralUtils.getStringOrEmpty(data,"message");


                        GeneralUtils.showSingletonDialog(getActivity(),msg);
                    }else{
                        GeneralUtils.showSingletonDialog(getActivity(),GeneralUtils.getStringWithAppName(context,R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                } catch (Exception e) {
                    GeneralUtils.logException(e);
                }

                }
        },"delen");
    }

    /**
     * context must be set before bindViews and showEmptyState use it. The DatabaseManager instance
     * is discarded.
     */
    private void initHelpers(){
        this.context = getActivity();
        DatabaseManager.getInstance(context);
        loader = new RemoteDataClient(context);
    }

    public void loadDelen(){
        fetchDelen();
    }
    /**
     * Offline, FAILURE and SOME_THING_WENT_WRONG each show a dialog; an empty list shows the empty
     * view; otherwise setupAdapter runs. The progress animation runs in every case.
     */
    public void updateView(){
        if(!NetworkUtils.isOnline(context)) {
            GeneralUtils.showSingletonDialog(context, GeneralUtils.getStringWithAppName(context,R.string.INTERNET_NOT_FOUND_MSG));
        }else if(items.header == ResultStatus.FAILURE){
            GeneralUtils.showSingletonDialog(context, GeneralUtils.getStringWithAppName(context,R.string.SOMETHING_WENT_WRONG_MSG));
        } else if (items.header == ResultStatus.SOME_THING_WENT_WRONG) {
            GeneralUtils.showSingletonDialog(context, GeneralUtils.getStringWithAppName(context,R.string.SOMETHING_WENT_WRONG_MSG));
        } else if (items == null) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        else{
            setupAdapter();
        }
        // Slides the layout up by its height and fades it out over 1000 ms, and sets GONE only
        // when the animation ends.
        progressLayout.animate().translationY(progressLayout.getHeight()*(-1)).alpha(0.0f)
                .setDuration(1000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        progressLayout.setVisibility(View.GONE);
                    }
                });
    }
    /**
     * Visible rows are one more than the item count, capped at pageSize. With pageSize 10, 4 items
     * give 5 and 30 items give 10. The adapter is created once for each list view; later calls only
     * change its visible count.
     */
    public void setupAdapter(){
        // details reaches the adapter only through this constructor, so a later change to details
        // is not seen by an existing adapter.
        if(adapter == null || recyclerView.getAdapter() != adapter) {
            adapter = new DelenAdapter(getActivity(),context,items,items.size() + 1 <= pageSize ? items.size() + 1 : pageSize,details);
            recyclerView.setAdapter(adapter);
        }else{
            adapter.visibleCount = items.size() + 1 <= pageSize ? items.size() + 1 : pageSize;
            adapter.notifyDataSetChanged();
        }
    }
    protected void refreshView(){
        updateView();
    }

    /**
     * Reached only from a successful fetchDelen, so items always load after details.
     */
    protected void showContent(){
        progressLayout.setVisibility(View.VISIBLE);
        loadItems();
    }
    /**
     * Starts at 10 and is never reset while the fragment lives. The scroll listener raises it and
     * caps it at items.size() + 1.
     */
    private int pageSize = 10;
    /**
     * Also the only place in onCreateView's path that installs the layout manager, which the
     * scroll listener relies on.
     */
    public void showEmptyState(){

        emptyView.setText(GeneralUtils.getStringWithAppName(context,R.string.NO_DELEN_FOUND_LABEL_STRING));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }


    public void setupScrollListener(){
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);

                // This reads the fragment's recyclerView field, not the rv parameter, and adds a
                // linear layout manager if none is set.
                if(recyclerView.getLayoutManager() == null)
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

                final LinearLayoutManager m = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisible = m.findLastVisibleItemPosition();
                m.findFirstVisibleItemPosition();

                totalCount = recyclerView.getLayoutManager().getItemCount();
                // show five more items once the end of the list is near
                if(lastVisible >= totalCount - 2){
                    pageSize += 5;
                    if(pageSize > items.size() + 1)
                        pageSize = items.size() + 1;

                    // Writes straight to the adapter's visibleCount field and then redraws every
                    // row.
                    adapter.visibleCount = pageSize;




                    adapter.notifyDataSetChanged();
                }

            }
        });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item;

        item = menu.findItem(R.id.sort_button_shop);
        item.setVisible(false);
        item = menu.findItem(R.id.menu_button_crown);
        item.setVisible(false);
    }

    /**
     * Views are bound and the empty state set before loadDelen, because its callbacks touch
     * progressLayout, emptyView and recyclerView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_delen_list, container, false);
        initHelpers();
        bindViews(rootView);
        showEmptyState();
        this.setHasOptionsMenu(true);
        loadDelen();
        setupScrollListener();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * The loaded list replaces items rather than being appended to them, then refreshView runs
     * updateView.
     */
    protected void loadItems(){

        loader.loadTopItems(new ParseCallback() {
            @Override
            public void onParsed(Object response) {
                items = (ItemList<ItemParser>) response;
                refreshView();
            }
        });
    }

    private void bindViews(View rootView){

        recyclerView = rootView.findViewById(R.id.delen_recyclerview);
        emptyView = rootView.findViewById(R.id.empty_view);

        progressLayout = (RelativeLayout) rootView.findViewById(R.id.container_progress_delen_list);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_delen_list);

        // Tints the spinner with colorPrimary using MULTIPLY blending.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(),R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
    }
}
