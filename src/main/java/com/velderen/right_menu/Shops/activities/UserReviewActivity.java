/*
 * Collects a signed-in user's star ratings and written review of one store and posts them to the
 * server. onCreate reads the store from intent extras and wires the views. It then requests label
 * texts, and the callback fills the labels, the user name and the note, or switches to an
 * already-reviewed view when the "isReview" extra is 1. Pressing submit checks the connection and
 * the review length and converts each star rating to a doubled integer string. It then shows the
 * shared progress dialog and posts; handleSubmitResult closes the dialog and sets the activity
 * result from the response status.
 */
package com.velderen.right_menu.Shops.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.api.ShopsService;
import app.api.ApiService;
import app.database.DatabaseManager;
import app.database.model.ApiResponse;
import app.database.model.UserAccount;
import app.deal.model.LabelStrings;
import app.endpoints.ApiEndpoints;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ImageLoader;
import com.velderen.helper.ActivityTransitions;
import com.velderen.helper.PrefsStore;

import org.json.JSONObject;

/**
 * The activity is the listener for all five rating bars and for the submit button; the
 * already-added button gets a separate listener that only finishes.
 */
public class UserReviewActivity extends AppCompatActivity implements RatingBar.OnRatingBarChangeListener,View.OnClickListener {
	/**
	 * Length the counter under the review field counts down from; onClick checks the same value,
	 * written as the literal 200, as the minimum review length.
	 */
	private static final int CHARACTER_LIMIT = 200;

	private String storeName;
	/**
	 * position is -1 when the caller passes no "Position" extra; handleSubmitResult sets RESULT_OK
	 * only in that case.
	 */
	private int storeId, position;
	/**
	 * Static, so one dialog reference is shared by every instance of this activity;
	 * dismissProgress also clears it, while handleSubmitResult only dismisses it.
	 */
	public static ProgressDialog progressDialog;
	Context context;
	private ApiResponse response;
	private Button alreadyAddedButton,submitButton;
	private ImageView shopImage;
	private TextView shopNameText;
	private TextView usernameLabel;
	private TextView reviewLabel;
	
	private String imageUrl;

	private String username;
	/**
	 * Doubled ratings as strings, filled in onClick just before submitting and read by
	 * submitReview.
	 */
	private String shopRatingValue, priceRatingValue,shippingRatingValue,serviceRatingValue,cashbackRatingValue, reviewText;
	/**
	 * Value of the "isReview" extra; 1 makes bindReview hide the form.
	 */
	private int reviewMode;
	// UI elements
	private EditText reviewInput;
	private EditText usernameInput;

	private TextView shopRatingLabel;
	private RatingBar shopRating;
	
	private TextView priceRatingLabel;
	private RatingBar priceRating;
	private TextView shippingRatingLabel;
	private RatingBar shippingRating;
	private TextView serviceRatingLabel;
	private RatingBar serviceRating;
	private TextView cashbackRatingLabel;
	private RatingBar cashbackRating;
	private TextView limitText;
	private EditText reviewNoteInput;


	private Toolbar toolbar;


	private final TextWatcher charCounterWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Updates only while the text is at most the limit, so beyond 200 characters the label
			// keeps its last value. Example: 150 characters shows "50/200", 200 shows "0/200".
			if (s.length() <= CHARACTER_LIMIT) {
				String lim = String.valueOf(CHARACTER_LIMIT - s.length());
				limitText.setText(lim + "/" + CHARACTER_LIMIT);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {}
	};

	/**
	 * Must run after initViews, since every view it touches is assigned there.
	 */
	private void bindListeners() {
		shopRating.setOnRatingBarChangeListener(this);
		priceRating.setOnRatingBarChangeListener(this);
		shippingRating
				.setOnRatingBarChangeListener(this);
		serviceRating.setOnRatingBarChangeListener(this);
		cashbackRating
				.setOnRatingBarChangeListener(this);
		alreadyAddedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submitButton.setOnClickListener(this);
	}



	/**
	 * Once the field is null a second call does nothing, so onPause and onDestroy can both call
	 * it.
	 */
	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}



	/**
	 * Calls setupToolbar, which uses storeName as the title, so readIntentExtras has to run first,
	 * as onCreate does.
	 */
	private void initViews() {

		toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
		setupToolbar();
		submitButton = (Button) findViewById(R.id.btn_submit);
		shopImage = (ImageView) findViewById(R.id.iv_shop);
		shopNameText = (TextView) findViewById(R.id.tv_shop_name);

		usernameLabel=(TextView)findViewById(R.id.tv_label_username);
		reviewLabel=(TextView)findViewById(R.id.tv_label_review);
		reviewNoteInput=(EditText)findViewById(R.id.et_review_note);

		shopRatingLabel=(TextView)findViewById(R.id.txt_activity_user_review_rating_shop);
		shopRating = (RatingBar) findViewById(R.id.rb_activity_user_review_rating_shop);
		priceRatingLabel=(TextView)findViewById(R.id.txt_activity_user_review_rating_price);
		priceRating = (RatingBar) findViewById(R.id.rb_activity_user_review_rating_price);
		shippingRatingLabel=(TextView)findViewById(R.id.txt_activity_user_review_rating_shipping);
		shippingRating = (RatingBar) findViewById(R.id.rb_activity_user_review_rating_shipping);
		serviceRatingLabel=(TextView)findViewById(R.id.txt_activity_user_review_rating_service);
		serviceRating = (RatingBar) findViewById(R.id.rb_activity_user_review_rating_service);
		cashbackRatingLabel=(TextView)findViewById(R.id.txt_activity_user_review_rating_cashback);
		cashbackRating = (RatingBar) findViewById(R.id.rb_activity_user_review_rating_cashback);
		limitText = (TextView) findViewById(R.id.txt_limit);
		reviewInput = (EditText) findViewById(R.id.et_review);
		alreadyAddedButton = (Button) findViewById(R.id.tv_already_added);
		usernameInput = (EditText) findViewById(R.id.et_username);

		TextInputLayout textInputLayout = (TextInputLayout) findViewById(R.id.input_layout_etreview);

		
	}

	/**
	 * Requires the starting intent to carry an extras bundle; an absent string extra reads as null
	 * and an absent number as 0.
	 */
	private void readIntentExtras() {
		Bundle extras = getIntent().getExtras();
		storeName = extras.getString("Name");
		storeId = extras.getInt("StoreId");
		imageUrl = extras.getString("ImageUrl");
		reviewMode = extras.getInt("isReview");
		// -1 marks that no position was passed.
		position = extras.getInt("Position", -1);
	}

	/**
	 * The "storeReview" request fetches the label texts. Only a "Success" status stores the new
	 * data, but every status then binds labels from whatever PrefsStore holds, so a failure falls
	 * back to earlier saved texts. A parse error is logged and the labels stay unbound.
	 */
	private void requestStoreReviewData() {
		new ApiService(this)
				.getGeneralInfo(new ParseCallback() {
					@Override
					public void onParsed(Object result) {
						PrefsStore prefsStore = new PrefsStore(
								UserReviewActivity.this);
						try {
							// The callback result is cast to the raw JSON response string.
							JSONObject dataParsed = new JSONObject((String) result);
							String status = dataParsed.getString("status");
							if (status.equalsIgnoreCase("Success")) {
								prefsStore.saveUserReviewJson(dataParsed
										.getJSONObject("data").toString());

								bindReview(prefsStore.getUserReviewSettings());

							} else if (status.equalsIgnoreCase("FAILURE")) {
								bindReview(prefsStore.getUserReviewSettings());
							} else {
								bindReview(prefsStore.getUserReviewSettings());
							}
						} catch (Exception e) {
							GeneralUtils.logException(e);
						}
					}
				}, "storeReview");

	}

	/**
	 * Shows the up arrow, which onOptionsItemSelected routes to onBackPressed, and titles the bar
	 * with the store name.
	 */
	private void setupToolbar() {
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setTitle(storeName);
		}
	}

	/**
	 * Finishes and then plays the slide-from-left transition.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		ActivityTransitions.slideInFromLeft(UserReviewActivity.this);
	}

	/**
	 * Handles only the submit button. When offline it shows a dialog and sends nothing.
	 */
	@Override
	public void onClick(View view) {
		if (NetworkUtils.isOnline(UserReviewActivity.this)) {


			// Values are read at click time, so edits to the name that bindReview prefilled are
			// kept.
			reviewText = reviewInput.getText().toString().trim();
			username = usernameInput.getText().toString().trim();

			// stars are doubled; a zero rating is sent as 2
			shopRatingValue = ((int) (shopRating.getRating() * 2)) + "";
			// Example: 3.5 stars gives 7 and is sent as "7"; 0.5 gives "1"; only 0 becomes "2".
			// The four ratings below repeat the same steps.
			shopRatingValue = shopRatingValue.equalsIgnoreCase("0") ? "2"
					: shopRatingValue;

			priceRatingValue = ((int) (priceRating.getRating() * 2)) + "";
			priceRatingValue = priceRatingValue
					.equalsIgnoreCase("0") ? "2"
					: priceRatingValue;

			shippingRatingValue = ((int) (shippingRating
					.getRating() * 2))
					+ "";
			shippingRatingValue = shippingRatingValue
					.equalsIgnoreCase("0") ? "2"
					: shippingRatingValue;

			serviceRatingValue = ((int) (serviceRating.getRating() * 2)) + "";
			serviceRatingValue = serviceRatingValue
					.equalsIgnoreCase("0") ? "2"
					: serviceRatingValue;

			cashbackRatingValue = ((int) (cashbackRating
					.getRating() * 2))
					+ "";
			cashbackRatingValue = cashbackRatingValue
					.equalsIgnoreCase("0") ? "2"
					: cashbackRatingValue;


			// validate

			if (reviewText.length() == 0
					|| reviewText.length() < 200) {
				// Reached when the trimmed review has fewer than 200 characters, an empty one
				// included; the error is shown on the field, it gets focus, and nothing is sent.
				reviewInput
						.setError(GeneralUtils
								.getStringWithAppName(context,
										R.string.REVIEW_MESSAGE_LENGTH_ERROR_STRING));
				reviewInput.requestFocus();
				return;
			}

			submit();
		} else {
			GeneralUtils
					.showSingletonDialog(
							UserReviewActivity.this,
							GeneralUtils
									.getStringWithAppName(
											context,
											R.string.INTERNET_NOT_FOUND_MSG));
		}

	}

	/**
	 * Order matters: extras before views for the toolbar title, and views before the label request
	 * and the listeners that use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_review);
		ApiEndpoints.useProductionUrls();
		context = this;
		readIntentExtras();
		initViews();
		requestStoreReviewData();
		bindListeners();
		reviewInput.addTextChangedListener(charCounterWatcher);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgress();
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
	 * Closes the shared progress dialog whenever the activity leaves the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		dismissProgress();
	}

	/**
	 * Keeps every bar at one star or more: a rating of 0 is raised to 1, and any other value is
	 * set back unchanged.
	 */
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		if (rating == 0) {
			ratingBar.setRating(1);
		} else {
			ratingBar.setRating(rating);
		}
	}

	/**
	 * Submits the entered review and ratings.
	 */
	protected String[] submitReview() {
		// Posts with the global user id and the values prepared in onClick, then returns null at
		// once; the outcome arrives later through the callback.
		new ShopsService(context).postReview(
				new ParseCallback() {
					@Override
					public void onParsed(Object result) {
						// Stored in a field because handleSubmitResult reads the response from
						// there.
						response = ((ApiResponse) result);
						handleSubmitResult();
					}
				}, AppState.userId, storeId + "", username,
				shopRatingValue, priceRatingValue, shippingRatingValue,
				serviceRatingValue, cashbackRatingValue, reviewText
		);
		return null;
	}

	/** This method handles the response of the submit method. */
	protected void handleSubmitResult() {
		// Dismisses without clearing the static field; dismissProgress later skips it because
		// isShowing is then false.
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (response.status) {

			case SUCCESS :
				// Only a caller that passed no position gets RESULT_OK with isReview 1; otherwise
				// no result is set on success.
				if (position == -1) {
					setResult(RESULT_OK,
							new Intent().putExtra("isReview", 1));
				}
				GeneralUtils
						.showConfirmDialog(
								UserReviewActivity.this,
								GeneralUtils
										.getStringWithAppName(
												context,
												R.string.REVIEW_SUCCESS_STRING),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int id) {
										// finishFromChild's default implementation finishes this
										// activity once the user confirms the success dialog.
										UserReviewActivity.this
												.finishFromChild(UserReviewActivity.this);
									}
								}, null);
				break;
			case SOME_THING_WENT_WRONG :
				GeneralUtils
						.showSingletonDialog(
								UserReviewActivity.this,
								GeneralUtils
										.getStringWithAppName(
												context,
												R.string.SOMETHING_WENT_WRONG_MSG));
				setResult(
						RESULT_CANCELED,
						new Intent().putExtra("isReview", 0));
				break;
			case FAILURE :
				GeneralUtils.showSingletonDialog(
						UserReviewActivity.this, response.message);
				setResult(
						RESULT_CANCELED,
						new Intent().putExtra("isReview", 0));
				break;
			// The two database statuses set the cancelled result without showing a dialog.
			case DATABASE_SOME_THING_WENT_WRONG :
				setResult(
						RESULT_CANCELED,
						new Intent().putExtra("isReview", 0));
				break;
			case DATABASE_EMPTY :
				setResult(
						RESULT_CANCELED,
						new Intent().putExtra("isReview", 0));
				break;
			default :
				break;
		}
	}

	/**
	 * Shows a progress dialog to the user to reflect that the activity is
	 * waiting for a response.
	 */
	protected void showProgressAndSubmit() {
		// The user cannot cancel the dialog, so it stays until handleSubmitResult or
		// dismissProgress closes it.
		progressDialog = new ProgressDialog(
				UserReviewActivity.this);
		progressDialog.setMessage(GeneralUtils
				.getStringWithAppName(context,
						R.string.PROCESSING_LOADING_STRING));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		submitReview();
	}

	/**
	 * Starts submitting the review.
	 */
	public void submit() {
		showProgressAndSubmit();
	}

	/**
	 * Runs in the label-request callback. Besides the labels, it overwrites username with the
	 * signed-in account's name and prefills the name field.
	 */
	private void bindReview(LabelStrings labelStrings) {
		shopRatingLabel.setText(labelStrings.getRatingLabel());
		priceRatingLabel.setText(labelStrings.getPriceLabel());
		shippingRatingLabel.setText(labelStrings.getShippingPriceLabel());
		serviceRatingLabel.setText(labelStrings.getServiceLabel());
		cashbackRatingLabel.setText(labelStrings.getCashbackSpeedLabel());
		usernameLabel.setText(labelStrings.getYourNameLabel());
		reviewLabel.setText(labelStrings.getCommentsLabel());
		submitButton.setText(labelStrings.getSubmitLabel());

		// Mode 1 hides the inputs and the submit button and shows the already-added button, whose
		// instruction text gets the store name in place of %STORE_NAME%.
		if (reviewMode == 1) {
			reviewInput.setVisibility(View.GONE);
			usernameInput.setVisibility(View.GONE);
			usernameLabel.setVisibility(View.GONE);
			reviewLabel.setVisibility(View.GONE);
			submitButton.setVisibility(View.GONE);
			alreadyAddedButton.setVisibility(View.VISIBLE);
			alreadyAddedButton
					.setText(labelStrings.getReviewInstructionLabel().replace(
							"%STORE_NAME%", storeName));

		}
		// Setting retrieved values...


		ImageLoader imageLoader = new ImageLoader();
		DatabaseManager db = DatabaseManager
				.getInstance(getApplicationContext());
		// Reads the signed-in account from the local database; the name becomes first and last
		// name joined by one space.
		UserAccount userAccount = db.getSignedUser();
		username = userAccount.getFirstName() + " "
				+ userAccount.getLastName();

		imageLoader.loadImageWithPlaceholder(R.drawable.empty_frame, imageUrl,
				shopImage, this);

		shopNameText.setText(storeName);
		usernameInput.setText(username);
		// Every %STORE_NAME% in the note text is replaced with the store name.
		reviewNoteInput
				.setText(labelStrings.getReviewStoreLabel().replace(
						"%STORE_NAME%", storeName));
	}

}
