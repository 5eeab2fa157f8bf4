/*
 * Lists a user's cash mail messages in a RecyclerView. onCreateView resets the list and loads
 * "unread" messages. The first callback appends them and calls refreshList, which then requests
 * "read" messages. The second callback appends those and refreshList builds the adapter, so unread
 * messages come before read ones and nothing is listed until both have arrived.
 */
package app.ui.shop;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.adapters.list.CashmailAdapter;
import app.api.RemoteDataClient;
import app.data.CashMailMessage;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.AnalyticsEvents;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;

public class CashmailListFragment extends Fragment {
    /**
     * Receives the results of both loads in request order. It is reset in onCreateView.
     */
    public ItemList<CashMailMessage> items = new ItemList<>();

    /**
     * False until the "read" request has been issued. It decides whether refreshList loads more or
     * shows the list.
     */
    private boolean loaded = false;
    RecyclerView recyclerView;
    private CashmailAdapter adapter;
    private LinearLayout progressContainer;

    private ProgressBar progressBar;

    public CashmailListFragment() {
        new ItemList<>();
    }

    /**
     * When offline, a dialog is shown but the request below is still made. The callback hides the
     * progress container and appends the response without clearing items.
     */
    private void loadMails(String status){

        progressContainer.setVisibility(View.VISIBLE);
        if(!NetworkUtils.isOnline(getActivity()) && getActivity() != null) {
            GeneralUtils.showSingletonDialog(getActivity(),GeneralUtils.getStringWithAppName(getActivity(),R.string.INTERNET_NOT_FOUND_MSG));
        }
            RemoteDataClient dataClient = new RemoteDataClient(getActivity());
            dataClient.loadMessages(new ParseCallback() {
                @Override
                public void onParsed(Object response) {
                    progressContainer.setVisibility(View.GONE);
                    new ItemList<>();

                    // results of every load are appended to the same list
                    items.addAll((ItemList<CashMailMessage>) response);

                    refreshList();
                }
            }, AppState.userId, AppState.authHeader, AnalyticsEvents.apiKey,status);
    }

    /**
     * Trace: the first call, after the unread load, finds loaded false, requests "read" and sets
     * loaded. The second call, after the read load, builds the list. Nothing happens while the
     * fragment has no activity.
     */
    private void refreshList(){
        if(getActivity() != null) {
            if(!loaded) {
                loadMails("read");
                // Set after the second request is issued, so that request's callback reaches the
                // else branch.
                loaded = true;
            }else{
                // A new layout manager and adapter are attached on every pass.
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                adapter = new CashmailAdapter(items,getActivity());
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                recyclerView.requestLayout();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cashmail_updated, container,false);

        progressContainer = rootView.findViewById(R.id.cashmail_list_progress_container);

        progressBar = rootView.findViewById(R.id.cashmail_list_progress_bar);

        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(),R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        recyclerView = rootView.findViewById(R.id.rv_updatedcashmail);
        // Reset so a recreated view starts the two-step load over instead of appending to earlier
        // messages.
        items = new ItemList<>();
        loaded = false;
        loadMails("unread");

        return rootView;
    }
}
