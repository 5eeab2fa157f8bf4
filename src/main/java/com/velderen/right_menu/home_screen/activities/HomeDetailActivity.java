/*
 * Shows the detail screen for one voucher deal and lets the user open it or share it by email,
 * Facebook, Twitter or a chosen app package. onCreate inflates the layout, looks up the views,
 * attaches every button to the shared onClick, then copies the launching Intent's extras into
 * fields and renders them. The same fields are written to and read back from the saved-state
 * bundle under matching keys. onClick sends each view id to openDeal or to one of the share
 * methods. Each of these first requires a signed-in user, meaning AppState.userId is not 0, and
 * the share methods also require a network connection. For social deals, a floating share menu
 * with an overlay replaces the row of inline share buttons.
 */
package com.velderen.right_menu.home_screen.activities;

import android.content.Intent;
import android.graphics.Typeface;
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
import app.database.DatabaseManager;
import app.endpoints.NetworkUtils;
import app.login.FacebookLoginManager;
import app.login.TwitterLoginHandler;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ImageLoader;
import com.velderen.helper.ActivityTransitions;
import com.velderen.right_menu.deals.activities.DealDiscountVoucher;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

public class HomeDetailActivity extends AppCompatActivity implements View.OnClickListener, FloatingActionMenu.OnMenuToggleListener {

    Toolbar toolbar;
    RelativeLayout sharingLayout;
    TextView dateView, titleView, shopNameView, cashCoinView;
    WebView descriptionWebView;
    RatingBar ratingBar;
    ImageView dealImage;
    Button getCashbackButton;
    ImageButton mailButton, twitterButton, facebookButton, googlePlusButton;

    FloatingActionMenu shareMenu;
    LinearLayout overlayLayout;
    FloatingActionButton emailFab, facebookFab, googlePlusFab, twitterFab;

    TwitterLoginHandler twitterLogin;
    /**
     * Kept so that openDeal can forward the original extras, with added keys, to the voucher
     * screen.
     */
    Bundle intentExtras;

    /**
     * Mirrors the intent extras one to one. The same keys are used in readExtras,
     * onSaveInstanceState and onRestoreInstanceState.
     */
    private String storeName, code, title, urlKey, details, dateExpire, cashbackType, storeUserLink;
    private float rating, cashback;
    private int storeId, isSocial, voucherId;
    private String imageUrl, trackingUrl, voucherType;



    /**
     * Order matters here. Views are looked up before listeners are attached and before
     * populateViews writes to them. readExtras must run before showRating and populateViews,
     * because both read the fields it sets.
     */
    @Override
    protected void onCreate (Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_detail);

        initViews();
        bindClickListeners();

        intentExtras = getIntent().getExtras();
        readExtras(intentExtras);

        showRating();
        populateViews();
        initDefaults();
    }

    private void initDefaults() {
    }

    /**
     * Missing keys give null for strings and 0 for numbers. The tracking URL is derived once here
     * from the store id and the store link, and openDeal reuses it.
     */
    private void readExtras(Bundle extras) {
        storeName = extras.getString("Name");
        code = extras.getString("Code");
        title = extras.getString("Title");
        rating = extras.getFloat("rating");
        urlKey = extras.getString("UrlKey");
        details = extras.getString("Details");
        storeId = extras.getInt("StoreId");
        cashback = extras.getFloat("Cashback");
        imageUrl = extras.getString("ImageUrl");
        dateExpire = extras.getString("DateExpire");
        cashbackType = extras.getString("CashbackType");
        storeUserLink = extras.getString("StoreUserLink");
        isSocial = extras.getInt("isSocial");
        voucherType = extras.getString("voucherType");
        voucherId = extras.getInt("VoucherId");

        trackingUrl = GeneralUtils.fillFormPlaceholders(storeId, storeUserLink);
    }

    private void bindClickListeners() {
        getCashbackButton.setOnClickListener(this);
        mailButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        googlePlusButton.setOnClickListener(this);
        shareMenu.setOnMenuToggleListener(this);

        emailFab.setOnClickListener(this);
        facebookFab.setOnClickListener(this);
        googlePlusFab.setOnClickListener(this);
        twitterFab.setOnClickListener(this);

        overlayLayout.setOnClickListener(this);
    }

    private String getScreenTitle() {
        return GeneralUtils.getStringWithAppName(this, R.string.deal_detail_screen_title);
    }

    /**
     * Signed-out users only see a sign-in dialog. For a signed-in user, a voucherType of "code" in
     * any letter case opens DealDiscountVoucher. Any other type, or a missing one, starts the
     * redirect directly. The DealRedirect is built before these checks, including on paths that
     * never call begin.
     */
    private void openDeal() {
        DealRedirect dealRedirect = new DealRedirect(this, imageUrl, AppState.userId, "voucher", voucherId,
                                            storeId, GeneralUtils.getPublicIp(), "android", trackingUrl, storeName,
                                                        "" + cashback, cashbackType, storeUserLink);

        if (AppState.userId != 0) {
            if (voucherType != null) {
                if (voucherType.equalsIgnoreCase("code")) {
                    // Replaces the UrlKey from the incoming extras with the filled tracking URL,
                    // and passes the unfilled store link under orignalUrlKey.
                    intentExtras.putString("UrlKey", trackingUrl);
                    intentExtras.putString("orignalUrlKey", storeUserLink);
                    Intent intent = new Intent(getApplicationContext(), DealDiscountVoucher.class);
                    intent.putExtras(intentExtras);
                    startActivity(intent);
                    // Applied after startActivity, so that it sets the animation for the
                    // transition just started.
                    ActivityTransitions.slideInFromRight(HomeDetailActivity.this);
                } else {
                    dealRedirect.begin();
                }
            } else {
                dealRedirect.begin();
            }
        } else {
            GeneralUtils.showSingletonDialog(this, GeneralUtils.getStringWithAppName(this, R.string.SIGN_IN_EMAIL_STRING));
        }
    }


    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
        setupToolbar();

        sharingLayout = (RelativeLayout) findViewById(R.id.home_deal_detail_sharing_layout);
        dateView = (TextView) findViewById(R.id.home_deal_detail_date);
        titleView = (TextView) findViewById(R.id.home_deal_detail_title);
        shopNameView = (TextView) findViewById(R.id.home_deal_shop_name);
        cashCoinView = (TextView) findViewById(R.id.home_deal_cash_coin);

        ratingBar = (RatingBar) findViewById(R.id.home_deals_detail_rating);
        dealImage = (ImageView) findViewById(R.id.home_daily_deal_detail_deal_image);
        descriptionWebView = (WebView) findViewById(R.id.home_deal_detail_web_view);
        getCashbackButton = (Button) findViewById(R.id.home_deal_detail_button_ganaar);

        mailButton = (ImageButton) findViewById(R.id.home_deal_detail_button_mail);
        twitterButton = (ImageButton) findViewById(R.id.home_deal_detail_button_twitter);
        facebookButton = (ImageButton) findViewById(R.id.home_deal_detail_button_fb);
        googlePlusButton = (ImageButton) findViewById(R.id.home_deal_detail_button_google_plus);


        shareMenu = (FloatingActionMenu) findViewById(R.id.home_sharing_menu);

        overlayLayout = (LinearLayout) findViewById(R.id.home_fab_overlay);

        emailFab = (FloatingActionButton) findViewById(R.id.home_fab_share_email);
        facebookFab = (FloatingActionButton) findViewById(R.id.home_fab_share_facebook);
        googlePlusFab = (FloatingActionButton) findViewById(R.id.home_fab_google_plus);
        twitterFab = (FloatingActionButton) findViewById(R.id.home_fab_share_twitter);


        // Keeps the menu icon from animating on toggle; onMenuToggle swaps the icon image itself.
        shareMenu.setIconAnimated(false);
    }



    /**
     * The up arrow enabled here arrives in onOptionsItemSelected as android.R.id.home, which leads
     * to onBackPressed. The title is only set when the support action bar exists.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            getSupportActionBar().setTitle(getScreenTitle());
        }
    }

    private void populateViews() {

        // A value of 1 hides the inline share row and shows the floating menu. Any other value
        // leaves the layout's own visibility.
        if (isSocial == 1) {
            sharingLayout.setVisibility(View.GONE);
            shareMenu.setVisibility(View.VISIBLE);
        }

        new ImageLoader().loadImageWithPlaceholder(R.drawable.empty_frame, imageUrl, dealImage, this);

        shopNameView.setText(storeName);
        titleView.setText(title);

        // Formats cashback to two decimals and swaps the point for a comma, so 3.5 becomes 3,50.
        // Only the percent type appends " %". If the default locale already prints a comma, the
        // replace has nothing to change.
        if (cashbackType.equalsIgnoreCase("currency")) {
            cashCoinView.setText(String.format(GeneralUtils.getStringWithAppName(this, R.string.UP_TO_CASHCOINS_STRING),
                    String.format("%.2f", cashback).replace(".", ",")));
        } else if (cashbackType.equalsIgnoreCase("percent")) {
            //Percent (%)
            cashCoinView.setText(String.format(GeneralUtils.getStringWithAppName(this, R.string.UP_TO_CASHCOINS_STRING),
                    String.format("%.2f", cashback).replace(".", ",") + " %"));
        } else {
            cashCoinView.setText(String.format(GeneralUtils.getStringWithAppName(this, R.string.UP_TO_CASHCOINS_STRING),
                    String.format("%.2f", cashback).replace(".", ",")));
        }

        // The font is loaded from the app assets each time populateViews runs.
        Typeface helveticaBold = Typeface.createFromAsset(getAssets(), "HelveticaBold.ttf");
        cashCoinView.setTypeface(helveticaBold);

        descriptionWebView.getSettings().setJavaScriptEnabled(true);

        descriptionWebView.getSettings().setSupportMultipleWindows(true);
        descriptionWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        if (descriptionWebView != null) {
            // Wraps the details HTML in a body and loads it with no base URL. The default text
            // encoding is set after the load call.
            descriptionWebView.loadDataWithBaseURL(null, "<html><body>" + details + "</body></html>", "text/html", "UTF-8", null);
            descriptionWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        }

        // This exact string is treated as having no expiry date and shows the unknown-expiry text
        // instead of the date.
        if (dateExpire.equals("00-00-0000")) {
            dateView.setText(GeneralUtils.getStringWithAppName(this, R.string.VALID_TIME_STRING)
                    + GeneralUtils.getStringWithAppName(this, R.string.UNKNOWN_EXPIRY_DATE));
        } else {
            dateView.setText(GeneralUtils.getStringWithAppName(this, R.string.VALID_TIME_STRING) + dateExpire);
        }
        Typeface helvetica = Typeface.createFromAsset(getAssets(), "Helvetica.ttf");
        dateView.setTypeface(helvetica);
    }

    private void showRating() {
        ratingBar.setRating(rating);
    }

    /**
     * Requires a signed-in user and a connection before building a referral email. The body comes
     * from a template whose link placeholders are filled with the partner link and the signed-in
     * user from the database.
     */
    private void shareViaEmail() {
        DatabaseManager dbmanager = DatabaseManager.getInstance(HomeDetailActivity.this);
        if (AppState.userId != 0) {
            if (NetworkUtils.isOnline (HomeDetailActivity.this)) {

                // The referral key is (userId + 4000) * 5 as a string; for example, user id 12
                // gives 20060.
                final String partnerKey = (AppState.userId + 4000) * 5 + "";
                String partnerUrl = "http://shop.example/u/" + partnerKey;

                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle email.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, GeneralUtils.getStringWithAppName(HomeDetailActivity.this, R.string.EMAIL_REFERRAL_SUBJECT_STRING));
                String clientDownloadString = GeneralUtils.fillLinkPlaceholders(GeneralUtils.getStringWithAppName(HomeDetailActivity.this, R.string.EMAIL_BODY_STRING),
                        partnerUrl, dbmanager.getSignedUser());
                emailIntent.putExtra(Intent.EXTRA_TEXT,clientDownloadString);
                startActivity(Intent.createChooser(emailIntent, GeneralUtils.getStringWithAppName(HomeDetailActivity.this, R.string.EMAIL_CLIENT_SELECT_STRING)));

            } else {
                GeneralUtils.showSingletonDialog(HomeDetailActivity.this, GeneralUtils.getStringWithAppName(HomeDetailActivity.this, R.string.INTERNET_NOT_FOUND_MSG));
            }
        } else {
            GeneralUtils.showSingletonDialog(HomeDetailActivity.this, GeneralUtils.getStringWithAppName(HomeDetailActivity.this, R.string.SIGN_IN_EMAIL_STRING));
        }
    }


    /**
     * Builds the share title from a template. %Cash_Back% becomes the two-decimal cashback with a
     * comma, and %Store_Name% becomes the store name; for example, the percent type with 7.5 gives
     * 7,50%. The link adds the deal's urlKey path to the same referral key the email share uses.
     */
    private void shareOnFacebook() {

        DatabaseManager dbmanager = DatabaseManager.getInstance(HomeDetailActivity.this);
        if (AppState.userId != 0) {
            if (NetworkUtils.isOnline (HomeDetailActivity.this)) {
                String title = GeneralUtils.getStringWithAppName(this, R.string.DEAL_SHARE_DESC_STRING);
                String cashbackText = "" + String.format("%.2f", cashback);
                title =  title.replace("%Cash_Back%", (
                        (cashbackType.equalsIgnoreCase("percent")
                                ?
                                    cashbackText.replace(".",",") + "%"
                                :
                                    "" + (cashbackText.replace(".",","))
                        ))).replace("%Store_Name%", storeName);

                String partnerUrl = "http://shop.example/u/" + ((AppState.userId + 4000) * 5) + "/store/" + urlKey + ".php";
                // The success message is set on the shared manager before shareLink runs, so that
                // it is already in place for that call.
                FacebookLoginManager.getInstance(this).setMessage(GeneralUtils.getStringWithAppName(HomeDetailActivity.this, R.string.DEAL_SHARED_VIA_FACEBOOK_STRING));
                if (dbmanager.getFacebookUsername() != null) {
                    FacebookLoginManager.getInstance(this).shareLink(title, GeneralUtils.getStringWithAppName(this, R.string.DEAL_SHARE_DESC_STRING), "http://shop.example", partnerUrl, imageUrl);
                } else {
                    FacebookLoginManager.getInstance(this).shareLink(title, GeneralUtils.getStringWithAppName(this, R.string.DEAL_SHARE_DESC_STRING), "http://shop.example", partnerUrl, imageUrl);
                }

            } else {

                GeneralUtils.showSingletonDialog(HomeDetailActivity.this, GeneralUtils.getStringWithAppName(HomeDetailActivity.this, R.string.INTERNET_NOT_FOUND_MSG));
            }
        } else {
            GeneralUtils.showSingletonDialog(HomeDetailActivity.this, GeneralUtils.getStringWithAppName(HomeDetailActivity.this, R.string.LOGIN_SHARE_FACEBOOK_STRING));
        }


    }

    /**
     * Builds the same title and link as the Facebook share, then passes them on separate lines to
     * a new TwitterLoginHandler. The static loggedIn flag is set before login is called.
     */
    private void shareOnTwitter() {

        if (AppState.userId != 0) {
            if (NetworkUtils.isOnline (HomeDetailActivity.this)) {
                String title = GeneralUtils.getStringWithAppName(this, R.string.DEAL_SHARE_DESC_STRING);
                String cashbackText = "" + String.format("%.2f", cashback);
                title =  title.replace("%Cash_Back%", (
                        (cashbackType.equalsIgnoreCase("percent")
                                ?
                                    cashbackText.replace(".",",") + "%"
                                :
                                    "" + (cashbackText.replace(".",","))
                        ))).replace("%Store_Name%", storeName);

                String partnerUrl = "http://shop.example/u/" + ((AppState.userId + 4000) * 5) + "/store/" + urlKey + ".php";

                twitterLogin = new TwitterLoginHandler(HomeDetailActivity.this);
                TwitterLoginHandler.loggedIn = true;
                // The second argument is the message text for a Twitter share, taken from the
                // app's strings.
                twitterLogin.login(title + "\n" + partnerUrl, GeneralUtils.getStringWithAppName(HomeDetailActivity.this, R.string.DEAL_SHARED_VIA_TWITTER_STRING));

            } else {
                GeneralUtils.showSingletonDialog(HomeDetailActivity.this, GeneralUtils.getStringWithAppName(HomeDetailActivity.this, R.string.INTERNET_NOT_FOUND_MSG));
            }
        } else {
            GeneralUtils.showSingletonDialog(HomeDetailActivity.this, GeneralUtils.getStringWithAppName(HomeDetailActivity.this, R.string.LOGIN_SHARE_TWITTER_STRING));
        }
    }

    /**
     * Shares only the partner link as plain text, and only through the package named here. Because
     * setPackage restricts the intent to that package, the installed check first avoids starting
     * an intent with no matching activity, which would throw ActivityNotFoundException.
     */
    private void shareOnGooglePlus() {

        if (AppState.userId != 0) {
            if (NetworkUtils.isOnline(HomeDetailActivity.this)) {

                String partnerUrl = "http://shop.example/u/" + ((AppState.userId + 4000) * 5) + "/store/" + urlKey + ".php";

                if (GeneralUtils.isPackageInstalled(this, "com.google.android.apps.plus")) {

                    ShareCompat.IntentBuilder shareBuilder = ShareCompat.IntentBuilder.from(HomeDetailActivity.this);
                    shareBuilder.setText(partnerUrl);
                    shareBuilder.setType("text/plain");
                    Intent shareIntent = shareBuilder.getIntent();

                    shareIntent.setPackage("com.google.android.apps.plus");

                    startActivity(shareIntent);
                } else {
                    GeneralUtils.showSingletonDialog(HomeDetailActivity.this, GeneralUtils.getStringWithAppName(HomeDetailActivity.this, R.string.GOOGLE_PLUS_APP_ERROR));
                }
            } else {
                GeneralUtils.showSingletonDialog(HomeDetailActivity.this, GeneralUtils.getStringWithAppName(HomeDetailActivity.this, R.string.INTERNET_NOT_FOUND_MSG));
            }
        } else {

            GeneralUtils.showSingletonDialog(HomeDetailActivity.this, GeneralUtils.getStringWithAppName(HomeDetailActivity.this, R.string.SIGN_IN_EMAIL_STRING));
        }
    }

    /**
     * Also restores AppState.userId, a static field that does not survive the process being
     * recreated. This callback runs after onCreate, so the views were already filled from the
     * intent extras. trackingUrl is not part of this bundle and keeps the value readExtras
     * derived.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        AppState.userId  = savedInstanceState.getInt("User_ID");
        storeName = savedInstanceState.getString("Name");
        code = savedInstanceState.getString("Code");
        title = savedInstanceState.getString("Title");
        rating = savedInstanceState.getFloat("rating");
        urlKey = savedInstanceState.getString("UrlKey");
        details = savedInstanceState.getString("Details");
        storeId = savedInstanceState.getInt("StoreId");
        cashback = savedInstanceState.getFloat("Cashback");
        imageUrl = savedInstanceState.getString("ImageUrl");
        dateExpire = savedInstanceState.getString("DateExpire");
        cashbackType = savedInstanceState.getString("CashbackType");
        storeUserLink = savedInstanceState.getString("StoreUserLink");
        isSocial = savedInstanceState.getInt("isSocial");
        voucherType = savedInstanceState.getString("voucherType");
        voucherId = savedInstanceState.getInt("VoucherId");
    }

    /**
     * Uses the same keys that onRestoreInstanceState reads. The fields are written before the call
     * to super.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("User_ID", AppState.userId);
        outState.putString("Name", storeName);
        outState.putString("Code", code);
        outState.putString("Title", title);
        outState.putFloat("rating", rating);
        outState.putString("UrlKey", urlKey);
        outState.putString("Details", details);
        outState.putInt("StoreId", storeId);
        outState.putFloat("Cashback", cashback);
        outState.putString("ImageUrl", imageUrl);
        outState.putString("DateExpire", dateExpire);
        outState.putString("CashbackType", cashbackType);
        outState.putString("StoreUserLink", storeUserLink);
        outState.putInt("isSocial", isSocial);
        outState.putString("voucherType", voucherType);
        outState.putInt("VoucherId", voucherId);

        super.onSaveInstanceState(outState);
    }

    /**
     * The toolbar's up arrow goes through onBackPressed, so it gets the same finish and slide-out
     * animation as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The finish call and the left slide follow the default back handling, so leaving this
        // screen always plays the reverse of the opening slide-in.
        super.onBackPressed();
        finish();
        ActivityTransitions.slideInFromLeft(this);
    }

    /**
     * The inline buttons and their floating-menu versions share cases, so both run the same share
     * method. A tap on the overlay closes the menu with animation, and unknown ids do nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.home_deal_detail_button_ganaar:
                openDeal();
                break;

            //Sharing start
            case R.id.home_fab_overlay:
                // The overlay only receives taps while it is visible, that is, while the menu is
                // open.
                shareMenu.close(true);
                break;

            case R.id.home_fab_share_email:
            case R.id.home_deal_detail_button_mail:
                shareViaEmail();
                break;

            case R.id.home_fab_share_facebook:
            case R.id.home_deal_detail_button_fb:
                shareOnFacebook();
                break;

            case R.id.home_fab_google_plus:
            case R.id.home_deal_detail_button_google_plus:
                shareOnGooglePlus();
                break;

            case R.id.home_fab_share_twitter:
            case R.id.home_deal_detail_button_twitter:
                shareOnTwitter();
                break;


        }
    }

    /**
     * While the menu is open, the overlay is shown so that a tap outside the menu reaches onClick
     * and closes it. The icon switches between a close symbol and the share symbol.
     */
    @Override
    public void onMenuToggle(boolean open) {
        if (open) {
            overlayLayout.setVisibility(View.VISIBLE);
            shareMenu.getMenuIconView().setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        } else {
            shareMenu.getMenuIconView().setImageResource(R.drawable.ic_share_variant_white_36dp);
            overlayLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also passed to FacebookLoginManager, after the default
        // handling.
        FacebookLoginManager.getInstance(this).handleActivityResult(requestCode, resultCode, data);
    }
}
