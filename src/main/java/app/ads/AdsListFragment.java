/*
 * Shows a list of ads fetched from the API. onCreateView binds the views, creates an ApiService
 * and calls showLoading. That call reveals the progress overlay and requests the ads. The callback
 * stores the result and calls showAds, which shows an error dialog, an empty-state text or the
 * filled list, then slides the overlay away. Tapping an ad opens its link, with the user id
 * appended, in an external viewer.
 */
package app.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.ApiService;
import app.endpoints.ParseCallback;
import app.model.Ad;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;

import java.util.ArrayList;

/**
 * This Fragment displays a number of ads
 */
public class AdsListFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ApiService loader;

    private Context context;
    /**
     * Null until the load callback runs, and it stays null if the callback delivers null.
     */
    private ArrayList<Ad> ads;
    private ListView listView;
    private AdsAdapter adapter;
    public TextView emptyText;

    private RelativeLayout progressContainer;
    private ProgressBar progressBar;


    private void setupAdapter() {
        // The adapter's row count is taken from ads.size() at this moment and does not follow
        // later changes to the list.
        adapter = new AdsAdapter(context, ads, ads.size(), this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }

    protected void loadAds()  {
        loader.getAds(new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                // The result is cast without a check, on the assumption that it is an ArrayList of
                // Ad. A null result passes the cast, and showAds treats it as an error.
                ads = (ArrayList<Ad>) result;
                showAds();
            }
        });
    }

    protected  void showLoading(){
        progressContainer.setVisibility(View.VISIBLE);
        // The overlay is made visible before the request starts, so it covers the list until
        // showAds hides it.
        loadAds();
    }

    protected void showAds(){
        if (ads == null) {
            // In the null case no adapter is set, but the progress overlay is still animated away
            // below.
            GeneralUtils.showOrUpdateDialog(context,GeneralUtils.getStringWithAppName(context,R.string.SOMETHING_WENT_WRONG_MSG));

        } else if (ads.size() == 0) {
            // emptyText is registered as the list's empty view in bindViews, so with zero ads this
            // message is what the user sees.
            emptyText.setText(GeneralUtils.getStringWithAppName(context, R.string.NO_CATEGORIES_AVAILABLE_LABEL_STRING));
            setupAdapter();
        } else {
            emptyText.setText("");
            setupAdapter();
        }
        // The overlay moves up by its own height while fading. For example, a 200 px tall overlay
        // ends at translationY -200. After the 1000 ms animation, the listener sets it to GONE so
        // it no longer takes layout space.
        progressContainer.animate()
                .translationY(-1 * progressContainer.getHeight())
                .alpha(0.0f)
                .setDuration(1000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        progressContainer.setVisibility(View.GONE);
                    }
                });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides two items of the host's menu while this fragment is shown. Both items must exist
        // in that menu, or findItem returns null.
        menu.findItem(R.id.sort_button_shop).setVisible(false);
        menu.findItem(R.id.menu_button_crown).setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View currentView = inflater.inflate(R.layout.fragment_pub_native_ads, container, false);
        context = getActivity();
        // bindViews has to run before showLoading, because showLoading and showAds use
        // progressContainer and emptyText.
        bindViews(currentView);
        setHasOptionsMenu(true);
        loader = new ApiService(context);
        showLoading();
        return currentView;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String trackingUrl;
        // The user id is appended with "&", which assumes the link already has a query string. For
        // example, a link ending "?id=5" with user id 42 becomes "?id=5&aff_sub=42-9999-69-69and".
        trackingUrl = ads.get(position).getLink().getUrl() + "&aff_sub=" + AppState.userId + "-9999-69-69and";

        // ACTION_VIEW with an http URL lets the system pick an app that can open it.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(trackingUrl));
        startActivity(i);

    }

    private void bindViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.fragment_pubnative_ads__complete_list);
        emptyText = (TextView) rootView.findViewById(R.id.fragment_pubnative_ads_empty_text_view);
        listView.setEmptyView(emptyText);
        progressContainer = (RelativeLayout) rootView.findViewById(R.id.container_progress_pubnative_ads);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_pubnative_ads);
        // The spinner is tinted with the primary colour using MULTIPLY.
        progressBar.getIndeterminateDrawable().setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
    }

}
