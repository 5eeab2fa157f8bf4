/*
 * Loads testimonial texts from the general-info request, then fetches the testimonial list and
 * shows it in a paged RecyclerView with an add button. onCreateView runs initDependencies,
 * bindViews, loadTestimonials and setupScrollListener. Only a Success general-info response leads
 * on to setupAddButton, setupRecycler and showContent. showContent starts fetchTestimonialList,
 * whose callback stores the list and calls handleResult, which shows the empty text, an error
 * dialog or the adapter, then slides the progress overlay away. pageSize is shared by
 * refreshAdapter and the scroll listener: it starts at 10, grows by 5 near the end of the list and
 * is capped at the list size.
 */
package app.rewards.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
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

import app.rewards.adapters.testimonial.TestimonialAdapter;
import app.database.DatabaseManager;
import app.main.database.entities.Testimonial;
import app.rewards.content.language.TestimonialData;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;
import app.api.ApiService;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ResultStatus;
import com.velderen.helper.ActivityTransitions;
import com.velderen.right_menu.more.activities.TestimonialActivity;

import android.support.v4.content.ContextCompat;

import org.json.JSONObject;

public class TestimonialFragment extends Fragment {
    private RecyclerView recyclerView;
    private TextView emptyView;
    private ProgressBar progressBar;
    private RelativeLayout progressContainer;
    private Context context;
    private ItemList<Testimonial> testimonials;
    private TestimonialAdapter adapter = null;
    private ApiService apiClient;
    private FloatingActionButton addButton;
    private DatabaseManager session;
    /**
     * Updated on every scroll event. They are fields so the anonymous listener can write them.
     */
    int lastVisibleItem;
    int itemCount;
    /**
     * Parsed from the general-info response and handed both to the adapter and, as an intent
     * extra, to TestimonialActivity.
     */
    private TestimonialData testimonialData;
    /**
     * Number of rows the adapter shows. It starts at 10 and grows in steps of 5, capped by the
     * list size.
     */
    private int pageSize = 10;
    /**
     * Static, so a newer dialog replaces the reference an earlier one held.
     */
    public static ProgressDialog loadingDialog;

    private void loadTestimonials() {
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage(GeneralUtils.getStringWithAppName(context,R.string.REQUEST_LOADING_STRING));
        loadingDialog.setIndeterminate(true);
        // Not cancelable, so only the response callback dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        new ApiService(getActivity()).getGeneralInfo(new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                try
                {
                    if (loadingDialog != null && loadingDialog.isShowing())
                    {
                        loadingDialog.dismiss();
                    }
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
                try
                {
                    String response = (String) result;
                    JSONObject jsonResponse = new JSONObject(response);
                    String status = jsonResponse.getString("status");
                    // Only a Success response leads on to the list request. After FAILURE or any
                    // other status, a dialog is shown and fetchTestimonialList is never called.
                    if (status.equalsIgnoreCase("Success"))
                    {
                        JSONObject data = jsonResponse.getJSONObject("data");
                        // Must be set before setupAddButton and refreshAdapter, since both hand it
                        // on.
                        testimonialData  = TestimonialData.fromJson(data);
                        setupAddButton();
                        setupRecycler();
                        showContent();

                    } else if (status.equalsIgnoreCase("FAILURE")) {
                        String message = GeneralUtils.getStringOrEmpty(jsonResponse, "message");
                        GeneralUtils.showSingletonDialog(getActivity(),message);
                    } else {
                        GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                }
                catch(Exception ex)
                {
                    GeneralUtils.logException(ex);
                }
            }
        },"testimonial");

    }

    private void setupAddButton() {
        // Visibility changes only when the signed user has an isTestimonial value. No shows the
        // button, any other value hides it, and null leaves it as laid out.
        if (session.getSignedUser().getIsTestimonial() != null) {
            if (session.getSignedUser().getIsTestimonial().equalsIgnoreCase("No")) {
                addButton.setVisibility(View.VISIBLE);
            } else {
                addButton.setVisibility(View.GONE);
            }
        }
        // The listener is set again on each call, including from onResume, so only the latest one
        // is active.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TestimonialActivity.class);
                // Passes testimonialData under the key languagemodelkey, so the activity receives
                // the texts loaded here.
                intent.putExtra("languagemodelkey", testimonialData);
                startActivity(intent);
                // Runs after startActivity so that the slide transition applies to the activity
                // just started.
                ActivityTransitions.slideInFromRight(getActivity());
            }
        });
    }

    /**
     * Sets context, the ApiService and the DatabaseManager session. bindViews and the callbacks
     * read these, so this must run first.
     */
    private void initDependencies() {
        context = getActivity();
        apiClient = new ApiService(context);
        session = DatabaseManager.getInstance(context);
    }

    private void setupRecycler() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }
    protected void showContent() {
        // Shows the overlay before the list request, so it stays up until handleResult animates it
        // away.
        progressContainer.setVisibility(View.VISIBLE);
        fetchTestimonialList();
    }
    public void setupScrollListener()
    {
        // shows 5 more items each time the list is scrolled near its end
        recyclerView.addOnScrollListener(new  RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // A layout manager is created here if none is set yet, because the cast below
                // needs a LinearLayoutManager.
                if (recyclerView.getLayoutManager() == null)
                {
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                itemCount = recyclerView.getLayoutManager().getItemCount();
                // With itemCount 15, this fires once lastVisibleItem reaches 13.
                if (lastVisibleItem >= itemCount - 2)
                {
                    // The size is capped after it grows. With 12 testimonials and pageSize 10, one
                    // trigger gives 15, which is cut to 12. The adapter then gets the new count
                    // and is told to refresh.
                    pageSize += 5;
                    if (pageSize > testimonials.size())
                        pageSize = testimonials.size();
                    adapter.displayCount = pageSize;
                    adapter.notifyChanged();
                }
            }
        });
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.sort_button_shop).setVisible(false);
        menu.findItem(R.id.menu_button_crown).setVisible(false);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_testimonial_main, container, false);
        initDependencies();
        bindViews(view);
        loadTestimonials();
        setupScrollListener();
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Evaluated again on each resume, so the button reflects an isTestimonial value that
        // changed while another screen was open.
        setupAddButton();
    }

    protected void fetchTestimonialList() {
        apiClient.getTestimonials(new ParseCallback() {
            @Override
            public void onParsed(Object result)
            {
                // Unchecked cast of the callback result. A null result reaches handleResult, which
                // shows the empty text.
                testimonials = (ItemList<Testimonial>) result;
                handleResult();
            }
        });
    }
    /**
     * The first call for each list view builds the adapter from the fetched list. Later calls reload
     * the list from the local database and only change how many rows are shown. For example, 7
     * items with pageSize 10 shows 7 rows.
     */
    public void refreshAdapter()
    {
        // A new adapter is built when none exists, or when the RecyclerView holds a different one,
        // as happens after the view is recreated while this fragment instance and its adapter
        // field survive.
        if(adapter==null || recyclerView.getAdapter()!=adapter)
        {
            // The row count is the smaller of the list size and pageSize.
            adapter = new TestimonialAdapter(context,testimonials,(testimonials.size()<=pageSize)?testimonials.size():pageSize,testimonialData);
            recyclerView.setAdapter(adapter);
        }
        else
            {
            // Reloads the list from the local session database rather than using the fetched
            // result, then sets the shown count to the smaller of its size and pageSize.
            testimonials = session.getTestimonials();
            adapter.displayCount = (testimonials.size()<=pageSize)?testimonials.size():pageSize;
            adapter.notifyChanged();
        }
    }
    protected void handleResult() {
        // When offline, only a dialog is shown and the list is not rendered, but the overlay below
        // is still removed.
        if (!NetworkUtils.isOnline(context)) {
            GeneralUtils.showSingletonDialog(context, GeneralUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));

        } else {
            // A null list and an empty list both show the empty text. Status is checked only for
            // non-empty lists, and a non-empty FAILURE shows the list's title as the message.
            if (testimonials == null) {
                emptyView.setVisibility(View.VISIBLE);
            } else if (testimonials.size() == 0)
                emptyView.setVisibility(View.VISIBLE);
            else if (testimonials.header.equals(ResultStatus.FAILURE))
                GeneralUtils.showSingletonDialog(context, testimonials.title);
            else if (testimonials.header.equals(ResultStatus.SOME_THING_WENT_WRONG))
                GeneralUtils.showSingletonDialog(context, GeneralUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
            else {
                refreshAdapter();
            }
        }
        // Slides the overlay up by its own height while fading it out over 1000 ms, then removes
        // it from the layout when the animation ends. This runs on every path through
        // handleResult.
        progressContainer.animate().translationY(progressContainer.getHeight() * -1).alpha(0f).
                setDuration(1000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                progressContainer.setVisibility(View.GONE);
            }
        });
    }

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_fragment_testimonial_recyclerview);
        emptyView = (TextView) view.findViewById(R.id.testimonial_empty_view);
        // Reads context, so initDependencies must run before bindViews.
        emptyView.setText(GeneralUtils.getStringWithAppName(context, R.string.NO_DELEN_FOUND_LABEL_STRING));
        progressContainer = (RelativeLayout) view.findViewById(R.id.container_progress_testimonial);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_testimonial);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
        addButton = (FloatingActionButton) view.findViewById(R.id.btn_fab_add_testimonial);
    }
}
