/*
 * Shows one deal or voucher passed in through intent extras and lets a signed-in user claim it or
 * share it. onCreate binds the views and reads the extras. It then fills in the images, a
 * struck-through old price, the new price, the HTML details and a cashback label on the claim
 * button. The claim button hands the deal to DealRedirect, and four floating share buttons send
 * referral links built from the global user id as (4000 + id) * 5 by email, Facebook, Google+ or
 * Twitter. The claim and the shares act only while AppState.userId is not 0. Deal fields and the
 * user id are saved and restored when the activity is recreated.
 */
package com.velderen.right_menu.daily_deals.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.DealRedirect;
import app.api.IpAddressFetcher;
import app.database.DatabaseManager;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;
import app.login.FacebookLoginManager;
import app.login.TwitterLoginHandler;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ImageLoader;
import com.velderen.helper.ActivityTransitions;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

/**
 * The activity is the click listener for the claim button, the share buttons and the overlay, and
 * the toggle listener for the share menu.
 */
public class WelriMexDetail extends AppCompatActivity implements FloatingActionMenu.OnMenuToggleListener, View.OnClickListener {

	/**
	 * Set in populateViews; it stays 0 until then, which would make onBackPressed take the
	 * pre-Lollipop path.
	 */
	private int sdkVersion;
	private String storeName, urlKey;
	private int storeId, voucherId;
	/**
	 * Cashback amount; a cashbackType of "percent" shows it as a percentage, and any other type
	 * shows it with the euro sign.
	 */
	private float cashback;
	/**
	 * Prices arrive as strings; an empty string is shown as empty text, and anything else must
	 * parse as a float.
	 */
	private String imageUrl, newPrice, oldPrice, storeImage, details, cashbackType, storeUserLink;
	private String itemType;
	private Context context;
	private DatabaseManager databaseManager;
	private TwitterLoginHandler twitterShare;

	// UI elements
	private ImageView dealImage;
	private ImageView shopImage;
	private TextView oldPriceTag;
	private TextView newPriceTag;
	private WebView detailsWebView;
	private Button getDealButton;
	/*
	 * Buttons for sharing intent are implemented as FABs (Floating Action
	 * Buttons)
	 */
	private FloatingActionMenu shareMenu;
	private FloatingActionButton emailShareButton, facebookShareButton;
	private FloatingActionButton googlePlusButton, twitterShareButton;
	private LinearLayout fabOverlay;

	/**
	 * The title comes from a string resource, not from the deal extras, so setupToolbar can run
	 * before readIntentExtras.
	 */
	private void setupToolbar() {
		setSupportActionBar((Toolbar) findViewById(R.id.top_main_toolbar));
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setTitle(getToolbarTitle());
		}
	}

	private void bindListeners() {
		getDealButton.setOnClickListener(this);
		shareMenu.setOnMenuToggleListener(this);
		emailShareButton.setOnClickListener(this);
		facebookShareButton.setOnClickListener(this);
		googlePlusButton.setOnClickListener(this);
		twitterShareButton.setOnClickListener(this);
		fabOverlay.setOnClickListener(this);
	}

	/**
	 * fabOverlay is the background shown behind the open share menu; tapping it closes the menu.
	 */
	private void initViews() {
		dealImage = (ImageView) findViewById(R.id.daily_deal_complete_detail_deal_image);
		shopImage = (ImageView) findViewById(R.id.daily_deal_complete_detail_shop_image);
		oldPriceTag = (TextView) findViewById(R.id.daily_deal_complete_detail_old_price_tag);
		newPriceTag = (TextView) findViewById(R.id.daily_deal_complete_detail_new_price_tag);
		detailsWebView = (WebView) findViewById(R.id.daily_deal_complete_detail_web_view);
		getDealButton = (Button) findViewById(R.id.daily_deal_complete_detail_button_ganaar);

		fabOverlay = (LinearLayout) findViewById(R.id.fab_overlay);
		emailShareButton = (FloatingActionButton) findViewById(R.id.fab_share_email);
		facebookShareButton = (FloatingActionButton) findViewById(R.id.fab_share_facebook);
		googlePlusButton = (FloatingActionButton) findViewById(R.id.fab_google_plus);
		twitterShareButton = (FloatingActionButton) findViewById(R.id.fab_share_twitter);
		shareMenu = (FloatingActionMenu) findViewById(R.id.sharing_menu);
		fabOverlay = (LinearLayout) findViewById(R.id.fab_overlay);

		// Turns off the library's icon animation so that onMenuToggle can swap the icon itself.
		shareMenu.setIconAnimated(false);
	}

	/**
	 * Requires an extras bundle; an absent string extra becomes null and an absent number becomes
	 * 0.
	 */
	private void readIntentExtras() {
		Bundle extras = getIntent().getExtras();
		storeName = extras.getString("Name");
		urlKey = extras.getString("UrlKey");
		details = extras.getString("Details");
		storeId = extras.getInt("StoreId");
		cashback = extras.getFloat("Cashback");
		imageUrl = extras.getString("ImageUrl");
		oldPrice = extras.getString("oldPrice");
		newPrice = extras.getString("newPrice");
		storeImage = extras.getString("storeImage");
		cashbackType = extras.getString("CashbackType");
		storeUserLink = extras.getString("StoreUserLink");
		itemType = extras.getString("item_type");
		voucherId = extras.getInt("VoucherId");
	}

	private String getToolbarTitle() {
		return GeneralUtils.getStringWithAppName(this,
				R.string.deal_detail_screen_title);
	}

	/**
	 * Must run after initViews and readIntentExtras; it also sets databaseManager, which the email
	 * and Facebook shares read.
	 */
	private void populateViews() {
		sdkVersion = android.os.Build.VERSION.SDK_INT;

		databaseManager = DatabaseManager.getInstance(context);

		ImageLoader loader = new ImageLoader();
		loader.loadImageWithPlaceholder(R.drawable.empty_frame, imageUrl,
				dealImage, this);
		loader.loadImageWithPlaceholder(R.drawable.empty_frame, storeImage,
				shopImage, this);
		String euroCurrency = GeneralUtils.getStringWithAppName(WelriMexDetail.this, R.string.EURO_CURRENCY_SIGN);
		// Example: oldPrice "19.5" is formatted to 2 decimals, followed by a space and the euro
		// sign, and struck through; the new price is formatted the same way without the strike.
		if (oldPrice.equals(""))
			oldPriceTag.setText(oldPrice);
		else {
			oldPriceTag.setText(GeneralUtils.formatCurrency(context, "",
					Float.parseFloat(oldPrice), 2)
					+ " " + euroCurrency);
			// setPaintFlags replaces all paint flags with the strike-through flag alone.
			oldPriceTag.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		if (newPrice.equals(""))
			newPriceTag.setText(newPrice);
		else
			newPriceTag.setText(GeneralUtils.formatCurrency(context, "",
					Float.parseFloat(newPrice), 2)
					+ " " + euroCurrency);
		// JavaScript and opening new windows are both enabled for the details view.
		detailsWebView.getSettings().setJavaScriptEnabled(true);
		detailsWebView.getSettings().setSupportMultipleWindows(true);
		detailsWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true);
		// Html.fromHtml returns styled text, and concatenating it keeps only its plain text, which
		// is wrapped in a minimal page loaded with no base URL.
		if (details != null)
			detailsWebView.loadDataWithBaseURL(
					null,
					"<html><body>" + Html.fromHtml(details)
							+ "</body></html>", "text/html", "UTF-8", null);
		// For "percent" the first format argument is empty and the amount is formatted with the
		// type; for any other type the euro sign goes first and the amount is formatted without a
		// type.
		if (cashbackType.equals("percent"))
			getDealButton.setText(String.format(GeneralUtils
							.getStringWithAppName(this,
									R.string.DAILY_DEALS_MAIN_BUTTON_STRING), "",
					GeneralUtils.formatCurrency(this, cashbackType, cashback,
							2)));

		else
			getDealButton.setText(String.format(GeneralUtils
					.getStringWithAppName(this,
							R.string.DAILY_DEALS_MAIN_BUTTON_STRING),
					euroCurrency, GeneralUtils.formatCurrency(this, "", cashback,
							2)));
	}

	/**
	 * Handles behaviour of share menu and its background overlay.
	 * 
	 * @param opened
	 *            Whether or not the menu is opened
	 */
	@Override
	public void onMenuToggle(boolean opened) {
		// Open shows the overlay and a close icon; closed restores the share icon and hides the
		// overlay.
		if (opened) {
			fabOverlay.setVisibility(View.VISIBLE);
			shareMenu.getMenuIconView().setImageResource(
					android.R.drawable.ic_menu_close_clear_cancel);
		} else {
			shareMenu.getMenuIconView().setImageResource(
					R.drawable.ic_share_variant_white_36dp);
			fabOverlay.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// sdkVersion is filled in populateViews, so this branch depends on onCreate having run.
		if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			supportFinishAfterTransition();
		} else {
			ActivityTransitions.slideInFromLeft(WelriMexDetail.this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.daily_deal_complete_detail_button_ganaar :
				getDeal();
				break;
			case R.id.fab_share_email :
				shareByEmail();
				break;
			case R.id.fab_share_facebook :
				shareOnFacebook();
				break;
			case R.id.fab_google_plus :
				shareOnGooglePlus();
				break;
			case R.id.fab_share_twitter :
				shareOnTwitter();
				break;
			// Closes the menu with animation; with no break it falls into default, which only
			// returns.
			case R.id.fab_overlay :
				shareMenu.close(true);
			default :
				return;
		}
	}

	/**
	 * Order: views, toolbar, extras, then populateViews, which needs both the views and the
	 * extras, and last the listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily_deal_detail);
		context = this;
		initViews();
		setupToolbar();
		readIntentExtras();
		populateViews();
		bindListeners();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Runs after onCreate, so populateViews has already drawn the intent's values; the restored
	 * fields serve later clicks, but the views are not redrawn here. It also writes the global
	 * user id back. itemType is not in the bundle and keeps the value read from the intent.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		AppState.userId = savedInstanceState.getInt("User_ID");
		storeName = savedInstanceState.getString("Name");
		urlKey = savedInstanceState.getString("UrlKey");
		details = savedInstanceState.getString("Details");
		storeId = savedInstanceState.getInt("StoreId");
		cashback = savedInstanceState.getFloat("Cashback");
		imageUrl = savedInstanceState.getString("ImageUrl");
		oldPrice = savedInstanceState.getString("oldPrice");
		newPrice = savedInstanceState.getString("newPrice");
		storeImage = savedInstanceState.getString("storeImage");
		cashbackType = savedInstanceState.getString("CashbackType");
		storeUserLink = savedInstanceState.getString("StoreUserLink");
		voucherId = savedInstanceState.getInt("VoucherId");
		// Starts a public IP lookup whose callback body is empty.
		new IpAddressFetcher(this).fetchPublicIp(
				new ParseCallback() {
					@Override
					public void onParsed(Object result) {

					}
				});

	}
	/**
	 * Writes the same keys that readIntentExtras and onRestoreInstanceState use, plus "User_ID",
	 * before calling super.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Save UI state changes to the savedInstanceState.
		// This bundle will be passed to onCreate if the process is
		// killed and restarted.
		outState.putInt("User_ID", AppState.userId);
		outState.putString("Name", storeName);
		outState.putString("UrlKey", urlKey);
		outState.putString("Details", details);
		outState.putInt("StoreId", storeId);
		outState.putFloat("Cashback", cashback);
		outState.putString("ImageUrl", imageUrl);
		outState.putString("oldPrice", oldPrice);
		outState.putString("newPrice", newPrice);
		outState.putString("storeImage", storeImage);
		outState.putString("CashbackType", cashbackType);
		outState.putString("StoreUserLink", storeUserLink);
		outState.putInt("VoucherId", voucherId);

		super.onSaveInstanceState(outState);
	}
	public void shareByEmail() {
		// Sharing requires a user id other than 0 and a network connection.
		if (AppState.userId != 0) {
			if (NetworkUtils.isOnline(context)) {
				// The referral code is (4000 + user id) * 5, so user id 12 gives 20060.
				// Multiplication binds before string concatenation, so the computed number is
				// appended.
				String refUrl = "http://deals-portal.example/u/"
						+ (4000 + AppState.userId) * 5;
				// The message/rfc822 type limits the chooser to email apps.
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("message/rfc822");
				i.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
				i.putExtra(Intent.EXTRA_SUBJECT, GeneralUtils
						.getStringWithAppName(WelriMexDetail.this,
								R.string.EMAIL_REFERRAL_SUBJECT_STRING));
				// The body is the email template with refUrl and the signed-in user filled in by
				// fillLinkPlaceholders.
				i.putExtra(
						Intent.EXTRA_TEXT,
						GeneralUtils.fillLinkPlaceholders(GeneralUtils
										.getStringWithAppName(this,
												R.string.EMAIL_BODY_STRING), refUrl,
								databaseManager.getSignedUser()));
				startActivity(Intent.createChooser(i, GeneralUtils
						.getStringWithAppName(WelriMexDetail.this,
								R.string.EMAIL_CLIENT_SELECT_STRING)));
			} else {
				GeneralUtils.showSingletonDialog(WelriMexDetail.this,
						GeneralUtils.getStringWithAppName(WelriMexDetail.this,
								R.string.INTERNET_NOT_FOUND_MSG));
			}
		} else
			GeneralUtils.showSingletonDialog(WelriMexDetail.this,
					GeneralUtils.getStringWithAppName(WelriMexDetail.this,
							R.string.SIGN_IN_EMAIL_STRING));

	}

	/**
	 * Same gate as the email share: a user id other than 0, then a network connection; otherwise a
	 * dialog explains which is missing.
	 */
	public void shareOnFacebook() {
		if (AppState.userId != 0) {
			if (NetworkUtils.isOnline(context)) {
				String shareDescription = GeneralUtils.getStringWithAppName(
						context, R.string.DEAL_SHARE_DESC_STRING_1);
				// Formats to two decimals with the default locale, and any dot becomes a comma.
				// Example: 7.5 gives "7,50", shown as "7,50%" for the percent type.
				String cashbackText = "" + String.format("%.2f", cashback);
				shareDescription = shareDescription.replace("%Cash_Back%",
						cashbackType.equalsIgnoreCase("percent")
								? cashbackText.replace(".", ",") + "%"
								: cashbackText.replace(".", ","))
						.replace("%Store_Name%", storeName);
				// Example: user id 12 and urlKey "shop" give /u/20060/store/shop.php on the
				// portal.
				String shareLink = "http://deals-portal.example/u/"
						+ (4000 + AppState.userId) * 5 + "/store/"
						+ urlKey + ".php";
				// The message is set on the shared manager instance before shareLink is called.
				FacebookLoginManager.getInstance(this).setMessage(
						GeneralUtils.getStringWithAppName(context,
								R.string.DEAL_SHARED_VIA_FACEBOOK_STRING));
				if (databaseManager.getFacebookUsername() != null)
					FacebookLoginManager.getInstance(this).shareLink(
							shareDescription,
							GeneralUtils.getStringWithAppName(context,
									R.string.DEAL_SHARE_DESC_STRING_2),
							"http://deals-portal.example", shareLink, imageUrl);
				else
					FacebookLoginManager.getInstance(this).shareLink(
							shareDescription,
							GeneralUtils.getStringWithAppName(context,
									R.string.DEAL_SHARE_DESC_STRING_2),
							"http://deals-portal.example", shareLink, imageUrl);
			} else {
				GeneralUtils.showSingletonDialog(WelriMexDetail.this,
						GeneralUtils.getStringWithAppName(WelriMexDetail.this,
								R.string.INTERNET_NOT_FOUND_MSG));
			}
		} else
			GeneralUtils.showSingletonDialog(WelriMexDetail.this,
					GeneralUtils.getStringWithAppName(WelriMexDetail.this,
							R.string.LOGIN_SHARE_FACEBOOK_STRING));
	}

	public void getDeal() {
		// storeId and storeUserLink fill the placeholders of the deal's form link.
		String formUrl = GeneralUtils.fillFormPlaceholders(storeId, storeUserLink);
		// Returns silently when the filled link is null or not a valid URL, and does nothing while
		// the user id is 0.
		if (formUrl == null || !URLUtil.isValidUrl(formUrl))
			return;

		if (AppState.userId != 0) {
			DealRedirect dealRedirect = null;
			// Only "daily_deal", in any case, uses the source "pfdailydeals"; every other type
			// uses "dcdealpf". Cashback is passed as float text, e.g. 7.5f becomes "7.5".
			if (itemType.equalsIgnoreCase("daily_deal"))
				dealRedirect = new DealRedirect(context, storeImage,
						AppState.userId, "pfdailydeals", voucherId,
						storeId, GeneralUtils.getPublicIp(), "android",
						formUrl, storeName, cashback + "", cashbackType,
						storeUserLink);
			else
				dealRedirect = new DealRedirect(context, storeImage,
						AppState.userId, "dcdealpf", voucherId, storeId,
						GeneralUtils.getPublicIp(), "android", formUrl,
						storeName, cashback + "", cashbackType, storeUserLink);
			// From here DealRedirect carries the deal forward.
			dealRedirect.begin();
		}
	}

	/**
	 * Same login and network gates as the other shares; without a login it shows the email sign-in
	 * message.
	 */
	public void shareOnGooglePlus() {
		if (AppState.userId != 0) {
			if (NetworkUtils.isOnline(context)) {
				String shareLink = "http://deals-portal.example/u/"
						+ (4000 + AppState.userId) * 5 + "/store/"
						+ urlKey + ".php";
				// If the app is not installed, an error dialog is shown instead of sharing.
				if (GeneralUtils.isPackageInstalled(context,
						"com.google.android.apps.plus")) {
					// A plain-text share holding only the referral link, aimed at the Google+
					// package.
					ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder
							.from(this);
					builder.setText(shareLink);
					builder.setType("text/plain");
					Intent googlePlusIntent = builder.getIntent().setPackage(
							"com.google.android.apps.plus");
					startActivity(googlePlusIntent);
				} else {
					GeneralUtils
							.showSingletonDialog(
									context,
									GeneralUtils
											.getStringWithAppName(context,
													R.string.GOOGLE_PLUS_APP_ERROR));
				}
			} else {
				GeneralUtils.showSingletonDialog(WelriMexDetail.this,
						GeneralUtils.getStringWithAppName(WelriMexDetail.this,
								R.string.INTERNET_NOT_FOUND_MSG));
			}
		} else
			GeneralUtils.showSingletonDialog(WelriMexDetail.this,
					GeneralUtils.getStringWithAppName(WelriMexDetail.this,
							R.string.SIGN_IN_EMAIL_STRING));
	}

	/**
	 * Same login and network gates, with the Twitter login message when no user is signed in.
	 */
	public void shareOnTwitter() {
		if (AppState.userId != 0) {
			if (NetworkUtils.isOnline(context)) {
				String shareMessage = GeneralUtils.getStringWithAppName(context,
						R.string.DEAL_SHARE_DESC_STRING);
				String cashbackText = "" + String.format("%.2f", cashback);
				// The template gets the cashback and store name in place of its placeholders, then
				// a newline and the referral link are appended.
				shareMessage = shareMessage
						.replace(
								"%Cash_Back%",
								cashbackType.equalsIgnoreCase("percent")
										? cashbackText.replace(".", ",") + "%"
										: "" + cashbackText.replace(".", ","))
						.replace("%Store_Name%", storeName)
						+ "\nhttp://deals-portal.example/u/"
						+ (4000 + AppState.userId) * 5 + "/store/"
						+ urlKey + ".php";
				twitterShare = new TwitterLoginHandler(context);
				// This static flag is set to true before every login call.
				TwitterLoginHandler.loggedIn = true;
				twitterShare.login(
						shareMessage,
						GeneralUtils.getStringWithAppName(context,
								R.string.DEAL_SHARED_VIA_TWITTER_STRING));
			} else {
				GeneralUtils.showSingletonDialog(context,
						GeneralUtils.getStringWithAppName(context,
								R.string.INTERNET_NOT_FOUND_MSG));
			}
		} else
			GeneralUtils
					.showSingletonDialog(
							context,
							GeneralUtils
									.getStringWithAppName(context,
											R.string.LOGIN_SHARE_TWITTER_STRING));
	}
}
