/*
 * Shows one promoted banner, always the first entry of a user banner list, above a list of store
 * deals. onCreateView binds the views and calls refreshBanners. That shows the progress layout and
 * starts loadBanners, which chains two requests: user banners first, then store deals. Only when
 * the second returns does hideProgress bind the banner, choose between a dialog, the no-result
 * text or the store list, and slide the progress layout away. The banner button opens the first
 * banner's link and reports the click, and a store row tap starts a DealRedirect.
 */
package app.ui.shop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapters.list.BannerStoreAdapter;
import app.api.DealRedirect;
import app.api.RemoteDataClient;
import app.database.DatabaseManager;
import app.database.model.Banner;
import app.database.model.CampaignDeal;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ImageLoader;
import com.velderen.general.ResultStatus;

public class BannerFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so one list is shared by every instance and outlives the view. loadBanners replaces
     * it and the click report callback clears it. Only index 0 is ever shown or opened.
     */
    static ItemList<Banner> banners = new ItemList<>();
    /**
     * Static and replaced by the second request in loadBanners. The adapter wraps the list object
     * held when setupList runs, so a replaced list is only shown after setupList runs again.
     */
    static ItemList<CampaignDeal> stores = new ItemList<>();
    private ListView listView;
    private TextView emptyView;
    private BannerStoreAdapter adapter;
    private RemoteDataClient loader;
    private Button button;
    private ImageView bannerImage;
    private RelativeLayout bannerLayout;
    private TextView titleView;
    /**
     * Set from getActivity() in initHelpers. setupList skips building the adapter while it is
     * null.
     */
    private Context context;
    private TextView noResultView;

    private RelativeLayout progressLayout;

    private ProgressBar progressBar;

    private void setListeners(){
        button.setOnClickListener(this);
    }

    /**
     * Must run before bindViews, which uses context for typefaces and strings. The instance
     * returned by DatabaseManager.getInstance is discarded here.
     */
    private void initHelpers(){
        this.context = getActivity();
        DatabaseManager.getInstance(context);
        loader = new RemoteDataClient(context);
    }

    /**
     * The adapter is built only with a non-null context, but the item click listener is installed
     * either way.
     */
    protected void setupList(){
        if(context != null) {
            adapter = new BannerStoreAdapter(context, stores);
            listView.setAdapter(adapter);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An offline tap shows a dialog. A tap while AppState.userId is 0 does
                // nothing.
                if(!NetworkUtils.isOnline(context)) {
                    GeneralUtils.showSingletonDialog(context, GeneralUtils.getStringWithAppName(context,R.string.INTERNET_NOT_FOUND_MSG));
                }
                else if (AppState.userId != 0) {
                    // The row position is used directly as the index into stores, which holds
                    // because the adapter is built over that same list.
                    int cid = position;
                    // Redirects only when affiliateLink is not the literal text "null" (any case),
                    // url is non-empty and url matches Patterns.WEB_URL. Otherwise the tap does
                    // nothing.
                    if(!stores.get(cid).affiliateLink.equalsIgnoreCase("null")
                            &&
                    !stores.get(cid).url.equals("")&& Patterns.WEB_URL.matcher(stores.get(cid).url).matches()) {
                        // The arguments are positional: the fixed words "store" and "android" are
                        // passed as they stand, and the deal url is given in two separate slots.
                        DealRedirect redirect = new DealRedirect(context,
                                stores.get(cid).storeId,
                                AppState.userId,
                                "store",
                                stores.get(cid).storeName,
                                stores.get(cid).cashback,
                                GeneralUtils.getPublicIp(),
                                "android",
                                stores.get(cid).url,
                                stores.get(cid).cashbackType,
                                stores.get(cid).imageUrl,
                                stores.get(cid).title,
                                stores.get(cid).url
                        );
                        redirect.setLoading(true);
                        redirect.begin();

                    }
                }
            }
        });
    }

    /**
     * The empty label and the banner layout are shown exclusively of each other, based only on
     * whether banners holds anything.
     */
    protected void bindBanner(){
        if((banners.size()) == 0){
            emptyView.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.GONE);
        }else{
            emptyView.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.VISIBLE);
            ImageLoader imageLoader = new ImageLoader();
            imageLoader.loadImageWithPlaceholder(R.drawable.empty_frame, banners.get(0).imageUrl,bannerImage,context);
            // Every period in the formatted text becomes a comma, including any in the template
            // itself. With a cashback of 5.50 the amount reads 5,50.
            String buttonText = String.format(GeneralUtils.getStringWithAppName(context,R.string.VERDIEN_STRING),banners.get(0).cashback);
            buttonText = buttonText.replace(".",",");
            button.setText(buttonText);
            titleView.setText(GeneralUtils.fillUserPlaceholders(banners.get(0).title));
            titleView.setTypeface(GeneralUtils.getBoldTypeface(context));
            titleView.setTextColor(Color.BLACK);
        }
    }

    /**
     * The store request starts only inside the banner callback, so both lists are in place when
     * hideProgress runs. Only the first request takes AppState.userId.
     */
    protected void loadBanners(){

        loader.loadUserBanners(new ParseCallback() {
            @Override
            public void onParsed(Object response) {
                // Unchecked cast that replaces the shared static list instead of filling it.
                banners = (ItemList<Banner>) response;

                loader.loadBanners(new ParseCallback() {
                    @Override
                    public void onParsed(Object response) {
                        stores = (ItemList<CampaignDeal>) response;
                        // The only call site of hideProgress, so the progress layout stays up if
                        // either callback never runs.
                        hideProgress();
                    }
                });
            }
        },AppState.userId);
    }

    /**
     * Offline shows a dialog. With no banner loaded nothing happens.
     */
    public void openBanner(){
        if(!NetworkUtils.isOnline(context)) {
            GeneralUtils.showSingletonDialog(context, GeneralUtils.getStringWithAppName(context,R.string.INTERNET_NOT_FOUND_MSG));
        }
        else if (banners.size() > 0) {
            // Built from the first banner's storeId and url. If URLUtil rejects it, nothing is
            // opened, cleared or reported, even on the directLink path that opens url itself.
            String uri =  GeneralUtils.basicAuthHeader(banners.get(0).storeId, banners.get(0).url);
            if(URLUtil.isValidUrl(uri)) {
                // Stored banners are cleared through the application context before any link is
                // opened.
                DatabaseManager.getInstance(context.getApplicationContext()).clearBanners();
                // Picks one of three targets. directLink opens the banner url unchanged. voucherId
                // 0 appends "-store-" and storeId, so storeId 12 gives a uri ending in
                // "-store-12". Any other voucherId appends "-voucher-" and that id.
                if (banners.get(0).directLink){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(banners.get(0).url));
                    context.startActivity(intent);
                }else if (banners.get(0).voucherId == 0) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri + "-store-" + banners.get(0).storeId)));
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri + "-voucher-" + banners.get(0).voucherId)));
                }

                // Replaces the current thread's StrictMode policy with one that permits
                // everything. The change stays in effect for that thread after this method
                // returns.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                // banners is emptied only in the report callback below, so the first banner's ids
                // are still present here.
                if (banners.size() > 0) {
                    loader.reportBannerClick(new ParseCallback() {
                        @Override
                        public void onParsed(Object response) {
                            // After this a second tap finds no banner and does nothing. bindBanner
                            // is not rerun, so the old banner stays on screen until the next
                            // reload.
                            banners.clear();
                        }
                    }, banners.get(0).bannerId, banners.get(0).cashback, banners.get(0).bannerType);
                }
            }
        }
    }

    /**
     * Binds the banner first, then takes only the first matching case: offline shows a dialog;
     * null or empty stores shows the no-result text; FAILURE shows stores.title as the message;
     * SOME_THING_WENT_WRONG on either list shows a generic dialog. Only when none match is
     * setupList called. The progress animation runs in every case.
     */
    protected void hideProgress(){
        bindBanner();
        if(!NetworkUtils.isOnline(context)) {
            GeneralUtils.showSingletonDialog(context, GeneralUtils.getStringWithAppName(context,R.string.INTERNET_NOT_FOUND_MSG));
        }else if (stores == null) {
            noResultView.setVisibility(View.VISIBLE);
        } else if (stores.size() == 0) {
            noResultView.setVisibility(View.VISIBLE);
        }else if (stores.header == ResultStatus.FAILURE) {
            GeneralUtils.showSingletonDialog(context, stores.title);
        }
        else if (banners.header == ResultStatus.SOME_THING_WENT_WRONG
                || stores.header == ResultStatus.SOME_THING_WENT_WRONG) {
            GeneralUtils.showSingletonDialog(context, GeneralUtils.getStringWithAppName(context,R.string.SOMETHING_WENT_WRONG_MSG));
        }
        else{
            setupList();
        }
        // Slides the layout up by its own height while fading it out over 1000 ms, and sets GONE
        // only when the animation ends.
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
     * Makes the progress layout visible before the requests start. hideProgress hides it once both
     * have returned.
     */
    protected void showProgress(){
        progressLayout.setVisibility(View.VISIBLE);
        loadBanners();
    }

    public void refreshBanners(){
        showProgress();
    }

    @Override
    public void onClick(View v) {
        // Only the banner button is registered with this listener, in setListeners.
        if (v.getId() == R.id.bannerbutton) {
            openBanner();
        }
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
     * Order matters: initHelpers sets context before bindViews needs it, and bindViews must fill
     * button and progressLayout before setListeners and refreshBanners use them.
     * setHasOptionsMenu(true) is what makes onCreateOptionsMenu run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        initHelpers();
        View rootView = inflater.inflate(R.layout.fragment_banners, container, false);
        bindViews(rootView);
        this.setHasOptionsMenu(true);
        setListeners();
        refreshBanners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    private void bindViews(View rootView){
        RelativeLayout listLayout = rootView.findViewById(R.id.content_layout);
        bannerLayout = rootView.findViewById(R.id.banner_listView1_layout);
        bannerImage = rootView.findViewById(R.id.banner);
        button = rootView.findViewById(R.id.bannerbutton);
        titleView = rootView.findViewById(R.id.bannertitle);
        emptyView = rootView.findViewById(R.id.empty);
        emptyView.setTypeface(GeneralUtils.getBoldTypeface(context));
        emptyView.setText(GeneralUtils.getStringWithAppName(context,R.string.NO_BANNER_FOUND_LABLE_STRING));
        noResultView = rootView.findViewById(R.id.fragment_banners_empty_text_view);
        noResultView.setText(GeneralUtils.getStringWithAppName(context,R.string.NO_RESULT_LABEL_STRING));
        listView = rootView.findViewById(R.id.banner_listView2);


        progressLayout = (RelativeLayout) rootView.findViewById(R.id.container_progress_banners);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_banners);

        // Tints the spinner with colorPrimary using MULTIPLY blending.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(),R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);


    }
}
