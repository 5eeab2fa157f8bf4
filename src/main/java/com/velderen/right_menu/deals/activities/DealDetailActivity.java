/*
 * Shows one deal, fetched by voucher id, and lets the user open it or share it. onCreate finds the
 * views, routes every button to onClick, reads isTheme and voucherId from the intent extras, then
 * asks DealRepository for the deal. Until the callback arrives, deals is empty, so every action
 * that reads deals.get(0) first returns on size zero. The callback either binds the first deal
 * into the views or shows the error container. Opening and sharing require a non-zero
 * AppState.userId, and sharing also requires a network connection.
 */
package com.velderen.right_menu.deals.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.DealRedirect;
import app.api.DealRepository;
import app.database.model.Deal;
import app.database.DatabaseManager;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;
import app.login.FacebookLoginManager;
import app.login.TwitterLoginHandler;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ImageLoader;
import com.velderen.helper.ActivityTransitions;
import com.velderen.helper.PrefsStore;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

public class DealDetailActivity extends AppCompatActivity implements View.OnClickListener, FloatingActionMenu.OnMenuToggleListener {

    /**
     * Read from the "VoucherId" extra (0 when absent), sent to DealRepository as a string, and
     * kept across state saves.
     */
    private int voucherId;
    /**
     * Kept so openVoucher can add UrlKey and orignalUrlKey and forward the whole bundle.
     * DealDiscountVoucher therefore sees every extra this screen got, plus those two.
     */
    private Bundle extras;
    private Toolbar toolbar;
    private RelativeLayout sharingLayout;
    private TextView dateText;
    private TextView titleText;
    private TextView shopNameText;
    private TextView cashCoinText;
    private RatingBar ratingBar;
    private ImageView dealImage;
    private ImageView lockImage;
    private WebView webView;
    private Button ganaarButton;
    /**
     * True only when the "isthemeDealclick" extra equals "true" in any case; it selects "theme"
     * instead of "voucher" as the DealRedirect type.
     */
    private boolean isTheme=false;
    /**
     * Starts empty and is replaced wholesale by the repository result; only index 0 is ever read.
     */
    private ItemList<Deal> deals=new ItemList<>();
    private ImageButton mailButton;
    private ImageButton twitterButton;
    private ImageButton facebookButton;
    private ImageButton googlePlusButton;
    private FloatingActionMenu shareMenu;
    private FloatingActionButton emailFab;
    private FloatingActionButton facebookFab;
    private FloatingActionButton googlePlusFab;
    private FloatingActionButton twitterFab;
    private RelativeLayout errorContainer;
    private RelativeLayout progressContainer;
    private TextView errorText;

    /**
     * A new handler is created on every Twitter share attempt.
     */
    private TwitterLoginHandler twitterShareHelper;
    /**
     * Visible only while the share menu is open; tapping it closes the menu.
     */
    private LinearLayout fabOverlay;
    /**
     * Filled in bindDeal. openVoucher reads it only after its empty-list check, so it always sees
     * the bound value.
     */
    String voucherUrl;

    /**
     * The checks run in order: signed in (non-zero userId), then online, then deal loaded. The
     * first two show a dialog when they fail; an empty deal list returns silently. The text
     * replaces %Cash_Back% with the formatted cashback and %Store_Name% with the shop name.
     */
    private void shareOnFacebook() {
        DatabaseManager dbManager=DatabaseManager.getInstance(DealDetailActivity.this);
        if (AppState.userId != 0) {
            if ((NetworkUtils.isOnline(DealDetailActivity.this))) {
                if (deals.size() == 0)
                    return;
                String str="",sharelink="";
                str=GeneralUtils.getStringWithAppName(this, R.string.DEAL_SHARE_DESC_STRING);
                str=str.replace("%Cash_Back%", GeneralUtils.formatCurrency(this,deals.get(0).currency,deals.get(0).cashback,2));
                str=str.replace("%Store_Name%",deals.get(0).shopName);
                // the referral id in the link is derived from the user id
                sharelink = "http://rewards.example/u/" +((AppState.userId + 4000) * 5)+"/store"+ "/"+deals.get(0).storeUserLink + ".php";

                // The message is set on the shared FacebookLoginManager instance before shareLink
                // is called on it below.
                FacebookLoginManager.getInstance(this)
                        .setMessage(GeneralUtils.getStringWithAppName(DealDetailActivity.this, R.string.DEAL_SHARED_VIA_FACEBOOK_STRING));

                if (dbManager.getFacebookUsername() != null) {
                    FacebookLoginManager
                            .getInstance(DealDetailActivity.this)
                            .shareLink(str,GeneralUtils.getStringWithAppName(this, R.string.DEAL_SHARE_DESC_STRING),"http://rewards.example",sharelink,deals.get(0).imageUrl);
                } else {
                    FacebookLoginManager.getInstance(DealDetailActivity.this)
                            .shareLink(str,GeneralUtils.getStringWithAppName(this, R.string.DEAL_SHARE_DESC_STRING),"http://rewards.example",sharelink,deals.get(0).imageUrl);
                }
            }
            else {
                GeneralUtils.showSingletonDialog(DealDetailActivity.this, GeneralUtils.getStringWithAppName(this,R.string.INTERNET_NOT_FOUND_MSG));
            }
        } else {
            GeneralUtils.showSingletonDialog(DealDetailActivity.this, GeneralUtils.getStringWithAppName(this, R.string.LOGIN_SHARE_FACEBOOK_STRING));
        }
    }

    /**
     * Uses the same sign-in and network checks as the other shares, but sends only the referral
     * link as plain text.
     */
    private void shareOnGooglePlus() {
        if (AppState.userId !=0 ) {
            if ((NetworkUtils.isOnline(DealDetailActivity.this))) {
                if (deals.size() == 0)
                    return;
                // For userId 7 the path segment is (7 + 4000) * 5 = 20035, then /store/, the
                // deal's storeUserLink and .php. Facebook and Twitter build the same link.
                String sharelink = "http://rewards.example/u/" +((AppState.userId + 4000) * 5)+"/store"+ "/"+deals.get(0).storeUserLink + ".php";
                // The intent is pinned to this package with setPackage. Checking first avoids
                // starting an intent that no installed app can take.
                if (GeneralUtils.isPackageInstalled(DealDetailActivity.this, "com.google.android.apps.plus")) {
                    ShareCompat.IntentBuilder plusIntentBuilder = ShareCompat.IntentBuilder.from(DealDetailActivity.this);
                    plusIntentBuilder.setText(sharelink);
                    plusIntentBuilder.setType("text/plain");
                    Intent shareIntent = plusIntentBuilder.getIntent();
                    shareIntent.setPackage("com.google.android.apps.plus");
                    startActivity(shareIntent);
                } else {
                    GeneralUtils.showSingletonDialog(DealDetailActivity.this, GeneralUtils.getStringWithAppName(this, R.string.GOOGLE_PLUS_APP_ERROR));
                }
            }
            else {
                GeneralUtils.showSingletonDialog(DealDetailActivity.this, GeneralUtils.getStringWithAppName(this, R.string.INTERNET_NOT_FOUND_MSG));
            }
        } else {
            GeneralUtils.showSingletonDialog(DealDetailActivity.this, GeneralUtils.getStringWithAppName(this, R.string.SIGN_IN_EMAIL_STRING));
        }
    }

    /**
     * The tweet is the placeholder-filled description, a newline, then the same referral store
     * link used by the other shares.
     */
    private void shareOnTwitter() {
        if (AppState.userId != 0) {
            if ((NetworkUtils.isOnline(DealDetailActivity.this))) {
                if (deals.size() == 0)
                    return;
                String str="";
                str=GeneralUtils.getStringWithAppName(this, R.string.DEAL_SHARE_DESC_STRING);
                str=str.replace("%Cash_Back%", GeneralUtils.formatCurrency(this,deals.get(0).currency,deals.get(0).cashback,2));
                str=str.replace("%Store_Name%",deals.get(0).shopName);
                str=str+ "\n" +"http://rewards.example/u/" +((AppState.userId + 4000) * 5)+"/store"+ "/"+deals.get(0).storeUserLink + ".php";

                twitterShareHelper = new TwitterLoginHandler(DealDetailActivity.this);
                // loggedIn is reached through the class, so it is a static field shared by every
                // TwitterLoginHandler.
                TwitterLoginHandler.loggedIn = true;
                twitterShareHelper.login(str, GeneralUtils.getStringWithAppName(DealDetailActivity.this, R.string.DEAL_SHARED_VIA_TWITTER_STRING));
            }
            else {
                GeneralUtils.showSingletonDialog(DealDetailActivity.this, GeneralUtils.getStringWithAppName(this, R.string.INTERNET_NOT_FOUND_MSG));
            }
        } else {
            GeneralUtils.showSingletonDialog(DealDetailActivity.this, GeneralUtils.getStringWithAppName(this, R.string.LOGIN_SHARE_TWITTER_STRING));
        }
    }

    /**
     * Reached only from the load callback when the result is empty; the callback has already
     * hidden the progress view.
     */
    private void showNoDeals() {
        errorContainer.setVisibility(View.VISIBLE);
        errorText.setText(GeneralUtils.getStringWithAppName(this, R.string.NO_DELEN_FOUND_LABEL_STRING));
    }

    /**
     * Every button and floating button goes to onClick, which dispatches by view id. Each inline
     * button and its floating counterpart trigger the same action.
     */
    private void setClickListeners(){
        ganaarButton.setOnClickListener(this);
        mailButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        googlePlusButton.setOnClickListener(this);
        shareMenu.setOnMenuToggleListener(this);
        emailFab.setOnClickListener(this);
        facebookFab.setOnClickListener(this);
        googlePlusFab.setOnClickListener(this);
        twitterFab.setOnClickListener(this);
        fabOverlay.setOnClickListener(this);
    }

    private String getScreenTitle(){
        return GeneralUtils.getStringWithAppName(this, R.string.deal_detail_screen_title);
    }

    /**
     * An expired deal shows a dialog instead of opening. The dialog uses the message from
     * PrefsStore's language settings when present, otherwise the generic error string.
     */
    private void openVoucher() {
        if (deals.size() == 0)
            return;
        boolean isExpired = GeneralUtils.isDateExpired(deals.get(0).expired);
        if (isExpired) {
            String errorMsg = GeneralUtils.getStringWithAppName(DealDetailActivity.this, R.string.SOMETHING_WENT_WRONG_MSG);
            GeneralUtils.showOrUpdateDialog(DealDetailActivity.this,
                    new PrefsStore(this).getLanguageSettings() != null ? new PrefsStore(this).getLanguageSettings().message
                    : errorMsg);
        } else {
            final String url = voucherUrl;
            DealRedirect redirect=null;
            // The two constructions differ only in the type argument: "theme" for theme-deal
            // launches, "voucher" otherwise.
            if(isTheme) {
                redirect = new DealRedirect(DealDetailActivity.this, deals.get(0).imageUrl, AppState.userId, "theme", voucherId, deals.get(0).storeId, GeneralUtils.getPublicIp(), "android", url,deals.get(0).shopName, "" + deals.get(0).cashback,deals.get(0).currency,deals.get(0).originalUrlKey);
            }
            else
            {
                redirect = new DealRedirect(DealDetailActivity.this, deals.get(0).imageUrl, AppState.userId, "voucher", voucherId, deals.get(0).storeId, GeneralUtils.getPublicIp(), "android", url,deals.get(0).shopName, "" + deals.get(0).cashback,deals.get(0).currency,deals.get(0).originalUrlKey);
            }
            // When signed in, a voucherType of "code" (any case) opens DealDiscountVoucher. Any
            // other type, including null, starts the redirect directly.
            if (AppState.userId != 0) {

                if (deals.get(0).voucherType != null) {
                    if (deals.get(0).voucherType.equalsIgnoreCase("code")) {

                        // The keys must match DealDiscountVoucher.readExtras, which reads "UrlKey"
                        // and "orignalUrlKey" spelled exactly this way. That screen also reads
                        // Code, ImageUrl and StoreUserLink, which can only come from this
                        // activity's own incoming extras.
                        extras.putString("UrlKey", url);
                        extras.putString("orignalUrlKey", deals.get(0).originalUrlKey);
                        Intent i = new Intent(getApplicationContext(), DealDiscountVoucher.class);
                        i.putExtras(extras);
                        startActivity(i);
                        ActivityTransitions.slideInFromRight(DealDetailActivity.this);
                    } else {
                        redirect.begin();
                    }
                } else {
                    redirect.begin();
                }
            } else {
                GeneralUtils.showSingletonDialog(DealDetailActivity.this, GeneralUtils.getStringWithAppName(this, R.string.SIGN_IN_EMAIL_STRING));
            }
        }
    }

    /**
     * setupToolbar runs right after the toolbar is found, so the action bar and its title exist
     * before the other views are looked up.
     */
    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
        setupToolbar();
        sharingLayout = (RelativeLayout) findViewById(R.id.deal_detail_sharing_layout);
        dateText = (TextView) findViewById(R.id.deal_detail_date);
        titleText = (TextView) findViewById(R.id.deal_detail_title);
        shopNameText = (TextView) findViewById(R.id.deal_shop_name);
        cashCoinText = (TextView) findViewById(R.id.deal_cash_coin);
        ratingBar = (RatingBar) findViewById(R.id.deals_detail_rating);
        dealImage = (ImageView) findViewById(R.id.daily_deal_detail_deal_image);
        webView = (WebView) findViewById(R.id.deal_detail_web_view);
        ganaarButton=(Button)findViewById(R.id.deal_detail_button_ganaar);
        lockImage=(ImageView)findViewById(R.id.lock_deal_image);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.contentlayout_deal_details);

        mailButton=(ImageButton)findViewById(R.id.deal_detail_button_mail);
        twitterButton=(ImageButton)findViewById(R.id.deal_detail_button_twitter);
        facebookButton=(ImageButton)findViewById(R.id.deal_detail_button_fb);
        googlePlusButton=(ImageButton)findViewById(R.id.deal_detail_button_google_plus);

        shareMenu = (FloatingActionMenu) findViewById(R.id.sharing_menu);
        fabOverlay = (LinearLayout)findViewById(R.id.fab_overlay);
        emailFab=(FloatingActionButton)findViewById(R.id.fab_share_email);
        facebookFab=(FloatingActionButton)findViewById(R.id.fab_share_facebook);
        googlePlusFab=(FloatingActionButton)findViewById(R.id.fab_google_plus);
        twitterFab=(FloatingActionButton)findViewById(R.id.fab_share_twitter);

        progressContainer=(RelativeLayout)findViewById(R.id.container_deal_progress);
        errorText=(TextView)findViewById(R.id.txt_activity_deal_detail_error);
        errorContainer=(RelativeLayout)findViewById(R.id.container_deal_error);

        // Turns off the menu icon's own animation; onMenuToggle swaps the icon image by hand
        // instead.
        shareMenu.setIconAnimated(false);
    }

    private void setupPlaceholder()
    {
    }


    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getScreenTitle());
        }
    }

    /**
     * Called only from the load callback after a non-empty check, so deals.get(0) exists. It first
     * hides any earlier error.
     */
    private void bindDeal(){

        errorContainer.setVisibility(View.GONE);

        // Uses the same expiry test as openVoucher: the lock shows exactly when opening will be
        // refused.
        boolean isExpired = GeneralUtils.isDateExpired(deals.get(0).expired);
        if (isExpired) {
            lockImage.setVisibility(View.VISIBLE);
        }else{
            lockImage.setVisibility(View.GONE);
        }

        // Computed once per bind. It becomes the url given to DealRedirect, or the UrlKey
        // forwarded to DealDiscountVoucher.
        voucherUrl= GeneralUtils.fillFormPlaceholders(deals.get(0).storeId,deals.get(0).originalUrlKey);

        // A value of 1 replaces the inline sharing row with the floating menu; any other value
        // leaves both views as they are.
        if(deals.get(0).hasShareMenu==1){
            sharingLayout.setVisibility(View.GONE);
            shareMenu.setVisibility(View.VISIBLE);
        }

        ImageLoader imageLoader = new ImageLoader();

        imageLoader.loadImageWithPlaceholder(R.drawable.empty_frame, deals.get(0).imageUrl, dealImage, this);
        shopNameText.setText(deals.get(0).shopName);

        titleText.setText(deals.get(0).title);

        // A null cashbackType leaves cashCoinText unchanged. For "fixed", the template is split on
        // "%s" and only the text after the first placeholder is appended to the amount. A template
        // "A %s B" gives amount + " B", while other types give "A amount B". The template must
        // contain %s, or items[1] is out of range.
        if(deals.get(0).cashbackType!=null) {
            if (deals.get(0).cashbackType.equals("fixed")) {
                String text = GeneralUtils.getStringWithAppName(DealDetailActivity.this, R.string.UP_TO_CASHCOINS_STRING);
                String[] items = text.split("%s");
                String coin = GeneralUtils.formatCurrency(this,deals.get(0).currency,deals.get(0).cashback,2);
                cashCoinText.setText(coin + items[1]);
            } else {
                String text = GeneralUtils.getStringWithAppName(DealDetailActivity.this, R.string.UP_TO_CASHCOINS_STRING);
                cashCoinText.setText(String.format(text, GeneralUtils.formatCurrency(this,deals.get(0).currency,deals.get(0).cashback,2)));
            }
        }

        // The font is loaded from assets on every bind.
        cashCoinText.setTypeface(Typeface.createFromAsset(getAssets(), "HelveticaBold.ttf"));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        if(webView!=null)
        {
            // The description is wrapped in html and body tags and loaded with a null base URL, so
            // its markup is rendered rather than shown as text.
            webView.loadDataWithBaseURL(null, "<html><body>" + deals.get(0).description + "</body></html>", "text/html", "UTF-8", null);

            webView.getSettings().setDefaultTextEncodingName("UTF-8");
        }

        String valid="";
        // "00-00-0000" marks an unknown date: the unknown-expiry label follows the valid-time
        // prefix. Any other string is appended as is.
        if(deals.get(0).validUntil.equals("00-00-0000")){
            valid = GeneralUtils.getStringWithAppName(DealDetailActivity.this, R.string.VALID_TIME_STRING)+ GeneralUtils.getStringWithAppName(DealDetailActivity.this, R.string.UNKNOWN_EXPIRY_DATE);
        }else{
            valid = GeneralUtils.getStringWithAppName(DealDetailActivity.this, R.string.VALID_TIME_STRING) + deals.get(0).validUntil;
        }

        dateText.setText(valid);
        dateText.setTypeface(Typeface.createFromAsset(getAssets(), "Helvetica.ttf"));
    }

    /**
     * Runs just before bindDeal in the callback, so it is also guarded by the non-empty check.
     */
    private void bindRating(){
        ratingBar.setRating(deals.get(0).rating);
    }

    /**
     * Does not read deals, so it works before the deal loads. Its link is only the referral part,
     * without the store path.
     */
    private void shareByEmail() {
        DatabaseManager dbManager=DatabaseManager.getInstance(DealDetailActivity.this);
        if(AppState.userId !=0) {

            if ((NetworkUtils.isOnline(DealDetailActivity.this))) {
                String sharelink = "http://rewards.example/u/" +((AppState.userId + 4000) * 5);

                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle email messages.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});

                emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                        GeneralUtils.getStringWithAppName(DealDetailActivity.this, R.string.EMAIL_REFERRAL_SUBJECT_STRING));
                String str = GeneralUtils.getStringWithAppName(DealDetailActivity.this, R.string.EMAIL_BODY_STRING);
                // The body is the string resource with its link placeholders filled from the
                // referral link and the signed-in user.
                String emailBody = GeneralUtils.fillLinkPlaceholders(str, sharelink, dbManager.getSignedUser());
                emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);

                startActivity(Intent.createChooser(
                        emailIntent,
                        GeneralUtils.getStringWithAppName(DealDetailActivity.this, R.string.EMAIL_CLIENT_SELECT_STRING)));
            }
            else {
                GeneralUtils.showSingletonDialog(DealDetailActivity.this, GeneralUtils.getStringWithAppName(this, R.string.INTERNET_NOT_FOUND_MSG));
            }
        } else {
            GeneralUtils.showSingletonDialog(DealDetailActivity.this, GeneralUtils.getStringWithAppName(this, R.string.SIGN_IN_EMAIL_STRING));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded here, whatever its request code.
        FacebookLoginManager.getInstance(this).handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // From Lollipop on, supportFinishAfterTransition lets an entering shared-element
        // transition play in reverse; older versions finish with a slide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportFinishAfterTransition();
        } else {
            this.finish();
            ActivityTransitions.slideInFromLeft(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Inline and floating share buttons are paired in each branch; an unknown id does nothing.
        int id = v.getId();
        if(id== R.id.deal_detail_button_ganaar)
        {
            openVoucher();
        }
        else if(id== R.id.fab_share_email || id== R.id.deal_detail_button_mail)
        {
            shareByEmail();
        }
        else if(id== R.id.fab_share_facebook || id== R.id.deal_detail_button_fb)
        {
            shareOnFacebook();
        }
        else if(id== R.id.fab_google_plus || id== R.id.deal_detail_button_google_plus)
        {
            shareOnGooglePlus();
        }
        else if(id== R.id.fab_share_twitter || id== R.id.deal_detail_button_twitter)
        {
           shareOnTwitter();
        }
        else if(id== R.id.fab_overlay)
        {
            // Passing true closes the menu with animation, and onMenuToggle then hides the
            // overlay.
            shareMenu.close(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_detail);

        // Views must exist before listeners are set, and readExtras must run before loadDeal,
        // which sends voucherId.
        findViews();
        setClickListeners();

        extras = getIntent().getExtras();
        readExtras(extras);

        loadDeal();

        setupPlaceholder();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the static AppState.userId as well as voucherId. This runs after onCreate, so
        // loadDeal has already used the id from the extras.
        AppState.userId = savedInstanceState.getInt("User_ID");
        voucherId = savedInstanceState.getInt("VoucherId");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("User_ID", AppState.userId);
        outState.putInt("VoucherId", voucherId);
        super.onSaveInstanceState(outState);
    }
    /**
     * Shows the progress view, then requests the deal by id, for example voucherId 42 as "42". The
     * callback casts the response to ItemList<Deal>, replaces deals, hides progress, and binds the
     * deal or shows the empty message.
     */
    public void loadDeal()
    {
        progressContainer.setVisibility(View.VISIBLE);
        DealRepository dealRepository = new DealRepository(this);

        dealRepository.loadDealById(new ParseCallback() {
            @Override
            public void onParsed(Object response) {
                deals = (ItemList<Deal>) response;

                progressContainer.setVisibility(View.GONE);

                if (deals.size()!= 0) {
                    bindRating();
                    bindDeal();
                } else {
                    showNoDeals();
                }
            }
        }, voucherId + "");

    }

    private void readExtras(Bundle extras){
        // A missing key defaults to "", which gives isTheme false.
        if(extras.getString("isthemeDealclick","").equalsIgnoreCase("true"))
        {
            isTheme=true;
        }
        else
        {
            isTheme=false;
        }
        voucherId = extras.getInt("VoucherId", 0);
    }

    @Override
    public void onMenuToggle(boolean opened) {
        // Opening shows the overlay and a close icon; closing restores the share icon and hides
        // the overlay.
        if (opened) {
            fabOverlay.setVisibility(View.VISIBLE);
            shareMenu.getMenuIconView().setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        } else {
            shareMenu.getMenuIconView().setImageResource(R.drawable.ic_share_variant_white_36dp);
            fabOverlay.setVisibility(View.GONE);
        }
    }
}
