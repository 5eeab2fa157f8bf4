/*
 * Fetches competitions through ApiService when the view is created and renders the parsed result
 * into a RecyclerView. onCreateView runs initData, then bindViews, then showLoading, which makes
 * the progress overlay visible and starts loadCompetitions. The request callback stores the result
 * in the static competitionList and calls showCompetitions. showCompetitions chooses between the
 * empty layout and the list, and hides the heading and explanation when any non-header entry has
 * an empty answer. Activity results are forwarded to the CompetitionAdapter once one exists.
 */
package app.rewards.fragments;

import android.content.Context;
import android.content.Intent;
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

import app.rewards.adapters.competition.CompetitionAdapter;
import app.database.DatabaseManager;
import app.main.database.entities.Competition;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;
import app.api.ApiService;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ResultStatus;

import android.support.v4.content.ContextCompat;

/**
 * Shows the competition list from the section request. An empty-state layout replaces the list for
 * an empty result, and a progress overlay covers the view until a result is handled.
 */
public class CompetitionFragment extends Fragment {
    private TextView headingView;
    private TextView explanationView;
    private TextView emptyView;
    private RecyclerView recyclerView;
    private RelativeLayout progressContainer;
    private RelativeLayout containerLayout;
    private RelativeLayout emptyLayout;
    private ProgressBar progressBar;
    private Context context;
    private ApiService apiClient;
    /**
     * Static, so the last parsed result is shared by every instance of this fragment and outlives
     * the view. It is replaced on each load.
     */
    public static ItemList<Competition> competitionList;
    /**
     * Null until showCompetitions builds an adapter for a non-empty list, which is why
     * onActivityResult checks it.
     */
    CompetitionAdapter adapter;

    /**
     * Reads context for the heading text, so initData must run first. The heading text is set here
     * once per view.
     */
    private void bindViews(View view) {
        emptyView = (TextView) view.findViewById(R.id.empty_view_no_data);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.empty_layout);
        containerLayout = (RelativeLayout) view.findViewById(R.id.container_rv_comp);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_competition);
        headingView = (TextView) view.findViewById(R.id.competition_heading);
        explanationView = (TextView) view.findViewById(R.id.competition_explanation);
        headingView.setText(GeneralUtils.getStringWithAppName(context, R.string.COMPETITION_HEADING_STRING));
        progressContainer = (RelativeLayout)view.findViewById(R.id.container_progres_competition_main);
        progressBar = (ProgressBar) view.findViewById(R.id.progres_competition_main);
        // Tints the indeterminate spinner by multiplying the primary color over its drawable.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
    }
    /**
     * Sets the context that the other methods read and creates the ApiService used by
     * loadCompetitions. The value returned by DatabaseManager.getInstance is not kept.
     */
    private void initData()
    {
        context = getActivity();
        DatabaseManager.getInstance(getActivity().getApplicationContext());
        apiClient = new ApiService(context);
    }
    protected void loadCompetitions()
    {
        // The request is asynchronous, so showCompetitions runs from the callback, not from here.
        apiClient.getCompetitions(new ParseCallback()
        {
            @Override
            public void onParsed(Object result)
            {
                // Unchecked cast: the callback delivers an untyped Object, which is taken to be an
                // ItemList of Competition.
                competitionList = (ItemList<Competition>) result;
                showCompetitions();
            }
        });
    }
    protected void showCompetitions()
    {
        // All rendering is skipped when the fragment is no longer attached, and the progress
        // overlay is then left as it is.
        if(getActivity()!=null)
        {
            // An offline or failed result only adds a dialog. The empty or list choice below still
            // runs on whatever list was parsed.
            if (!NetworkUtils.isOnline(getActivity())) {
                if (getActivity() != null) {
                    GeneralUtils.showSingletonDialog(context, GeneralUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
                }
            } else if (competitionList.header == ResultStatus.SOME_THING_WENT_WRONG || competitionList.header == ResultStatus.FAILURE) {
                GeneralUtils.showSingletonDialog(getActivity(), GeneralUtils.getStringWithAppName(this.context, R.string.SOMETHING_WENT_WRONG_MSG));
            }
            // an empty list shows the empty text
            if (competitionList.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                containerLayout.setVisibility(View.GONE);
                emptyView.setText(GeneralUtils.getStringWithAppName(context, R.string.LADENACTIES_EMPTY_STRING));
            } else {
                emptyLayout.setVisibility(View.GONE);
                containerLayout.setVisibility(View.VISIBLE);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                // Becomes true at the first entry whose type is not header and whose answer is
                // empty. Header rows are never checked. For entries [header, answered,
                // unanswered], the loop stops at index 2.
                boolean hasUnansweredQuestion = false;

                for (int i = 0; i < competitionList.size(); i++) {
                    if (!competitionList.get(i).type.equalsIgnoreCase("header")) {
                        if (competitionList.get(i).answer.equalsIgnoreCase("")) {
                            hasUnansweredQuestion = true;
                            break;

                        }

                    }
                }
                // When every answer is filled in, the explanation text is set. Otherwise both the
                // heading and the explanation are removed from the layout.
                if(!hasUnansweredQuestion) {
                    explanationView.setText(GeneralUtils.getStringWithAppName(this.context, R.string.COMPETITION_EXPLANATION_STRING));
                }
                else {
                    explanationView.setVisibility(View.GONE);
                    headingView.setVisibility(View.GONE);
                }
                    // A new adapter is created on each call. setHost gives it a reference back to
                    // this fragment.
                    adapter = new CompetitionAdapter(competitionList, getActivity());
                    adapter.setHost(this);
                    recyclerView.setAdapter(adapter);
                }
            // The overlay is hidden only after rendering, and only while the fragment is attached.
            progressContainer.setVisibility(View.GONE);
            }

    }
    protected void showLoading()
    {
        progressContainer.setVisibility(View.VISIBLE);
        loadCompetitions();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides the shop sort item and the crown item while this fragment is shown.
        menu.findItem(R.id.sort_button_shop).setVisible(false);
        menu.findItem(R.id.menu_button_crown).setVisible(false);
    }
    /**
     * initData must run before bindViews, which reads context. showLoading needs the progress
     * container that bindViews looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_competition_main, container, false);
        initData();
        bindViews(view);
        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        showLoading();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (adapter != null) {
            adapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
