/*
 * Activity with a form for editing the signed-in user's personal details: name, address, date of
 * birth, mobile number and gender. onCreate binds the views, reads the signed user from
 * DatabaseManager, loads the avatar and a blurred header background with Picasso, listens to app
 * bar scrolling and prefills the fields. The submit button runs validateForm, which stops at the
 * first bad field or copies every field's text into the instance strings and calls updateProfile.
 * updateProfile posts those strings behind a static progress dialog and, on a SUCCESS status,
 * writes the same strings to the local database and shows a confirmation dialog. Tapping the date
 * field opens a picker only while the user's profile-updated flag is 0.
 */
package com.velderen.left_menu.account.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ParseException;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.ApiService;
import app.database.DatabaseManager;
import app.database.model.ApiResponse;
import app.database.model.LoginCredentials;
import app.database.model.UserAccount;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;
import app.core.presenter.Presenter;
import com.koushikdutta.async.http.BasicNameValuePair;
import com.koushikdutta.async.http.NameValuePair;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.BlurUtils;
import com.velderen.customComponents.DatePickerFragmentFor_Dialog;
import com.velderen.customComponents.HeaderView;
import com.velderen.general.AnalyticsEvents;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ResultStatus;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserProfileActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener,
		View.OnClickListener, View.OnFocusChangeListener {
	protected HeaderView headerView;
	protected AppBarLayout appBar;
	EditText firstNameInput;
	EditText lastNameInput;
	EditText postCodeInput;
	EditText houseNumberInput;
	EditText extraInput;
	EditText streetInput;
	EditText cityInput;
	TextView dobView;
	EditText mobileInput;
	Button submitButton;
	RadioButton maleButton;
	RadioButton femaleButton;
	/**
	 * Snapshots of the form text, filled by validateForm just before updateProfile runs.
	 * updateProfile sends them to the server, and its success callback reuses them for the local
	 * database update. They hold stale values until the next successful validation.
	 */
	String firstName;
	String lastName;
	String postCode;
	String houseNumber;
	String suffix;
	String street;
	String city;
	String phone;
	String dob;
	String gender;
	private String email;
	/**
	 * Set to this in onCreate and used by the network callbacks and dialogs, so it is null until
	 * onCreate has run.
	 */
	Context context;

	/**
	 * Static, so it is shared by all instances. updateProfile assigns it, the response callback
	 * cancels it, and onPause and onDestroy dismiss it and set it to null.
	 */
	public static ProgressDialog progressDialog;
	private UserAccount userInfo;
	private Date birthDate;

	private DatabaseManager userManager;
	/**
	 * Seed date for the picker, set by showDatePickerDialog from Calendar, so month is zero-based
	 * (March is 2).
	 */
	private int year;
	private int month;
	private int dayOfMonth;
	/**
	 * True while headerView is GONE. It starts false, so the first offset short of full collapse
	 * hides the header.
	 */
	private boolean headerHidden = false;
	Presenter presenter;

	/**
	 * Checks connectivity first, then the fields in a fixed order: first name, last name, house
	 * number, street, postcode, city, date of birth, mobile. The first failure focuses that field,
	 * sets its error and returns, so only one error is shown at a time and nothing is sent. The
	 * suffix field is never checked and may be empty.
	 */
	private void validateForm() {

		if (!NetworkUtils.isOnline(this)) {
			GeneralUtils
					.showSingletonDialog(
							this,
							GeneralUtils
									.getStringWithAppName(
											UpdateUserProfileActivity.this,
											R.string.INTERNET_NOT_FOUND_MSG));
			return;
		}

		/* Remove whitespace from the date */

		dobView.setText(dobView.getText().toString().replaceAll("\\s", ""));

		/* First name Validation */
		if (firstNameInput.getText().toString().trim().length() == 0) {

			firstNameInput.requestFocus();
			firstNameInput.setError(GeneralUtils.getStringWithAppName(this,
					R.string.ENTER_FIRST_NAME_STRING));

			return;
		}
		// Length rules use the trimmed text, so "  Al " counts as 2 characters and fails this
		// minimum of 3, which has its own message separate from the empty case.
		if (firstNameInput.getText().toString().trim().length() < 3) {
			firstNameInput.requestFocus();
			firstNameInput.setError(GeneralUtils.getStringWithAppName(this,
					R.string.FIRST_NAME_LENGTH_STRING));

			return;
		}
		/* Last Name Validation */
		if (lastNameInput.getText().toString().trim().length() == 0) {
			lastNameInput.requestFocus();
			lastNameInput.setError(GeneralUtils.getStringWithAppName(this,
					R.string.ENTER_LAST_NAME_STRING));

			return;
		}

		if (lastNameInput.getText().toString().trim().length() < 3) {
			lastNameInput.requestFocus();
			lastNameInput.setError(GeneralUtils.getStringWithAppName(this,
					R.string.LAST_NAME_LENGTH_STRING));

			return;
		}

		/* ADDRESS VALIDATION */

		if (houseNumberInput.getText().toString().trim().length() == 0) {
			houseNumberInput.requestFocus();
			houseNumberInput.setError(GeneralUtils.getStringWithAppName(this,
					R.string.ENTER_NUMBER_STRING));
			return;
		}

		/* Address 1 Validation */

		if (streetInput.getText().toString().trim().length() == 0) {

			streetInput.requestFocus();
			streetInput.setError(GeneralUtils.getStringWithAppName(this,
					R.string.ENTER_STREET_STRING));
			return;
		}

		// Street needs at least 5 trimmed characters, postcode at least 4 and city at least 2.
		if (streetInput.getText().toString().trim().length() < 5) {
			streetInput.requestFocus();
			streetInput.setError(GeneralUtils.getStringWithAppName(this,
					R.string.STREET_LENGTH_STRING));
			return;
		}

		/* Postal Code Validation */

		if (postCodeInput.getText().toString().trim().length() == 0) {
			postCodeInput.requestFocus();
			postCodeInput.setError(GeneralUtils.getStringWithAppName(this,
					R.string.ENTER_POST_CODE_STRING));

			return;
		}

		if (postCodeInput.getText().toString().trim().length() < 4) {
			postCodeInput.requestFocus();
			postCodeInput.setError(GeneralUtils.getStringWithAppName(this,
					R.string.POST_CODE_LENGTH_STRING));

			return;
		}

		/* City Validation */

		if (cityInput.getText().toString().trim().length() == 0) {
			cityInput.requestFocus();
			cityInput.setError(GeneralUtils.getStringWithAppName(this,
					R.string.ENTER_CITY_STRING));
			return;
		}

		if (cityInput.getText().toString().trim().length() < 2) {
			cityInput.requestFocus();
			cityInput.setError(GeneralUtils.getStringWithAppName(this,
					R.string.CITY_LENGTH_STRING));
			return;
		}

		/* DOB Validation */

		if (dobView.getText().toString().equals("null")
				|| dobView.getText().toString().equals("")) {

			// Reached when the text is empty or the literal word null. Any other text passes,
			// because the date format is not checked here.
			dobView.requestFocus();
			dobView.setError(GeneralUtils.getStringWithAppName(this,
					R.string.ENTER_DOB_STRING));

			return;
		}

		/* Mobile Validation */

		if (mobileInput.getText().toString().trim().length() == 0) {
			mobileInput.requestFocus();
			mobileInput.setError(GeneralUtils.getStringWithAppName(this,
					R.string.ENTER_PHONE_NUMBER_STRING));

			return;
		}

		// The number must be 8 to 15 trimmed characters inclusive. For example, "0612345678" is 10
		// characters and passes, and both bounds show the same message.
		if (mobileInput.getText().toString().trim().length() < 8) {
			mobileInput.requestFocus();
			mobileInput.setError(GeneralUtils.getStringWithAppName(this,
					R.string.PHONE_NUMBER_LENGTH_STRING));
			return;
		}

		if (mobileInput.getText().toString().trim().length() > 15) {
			mobileInput.requestFocus();
			mobileInput.setError(GeneralUtils.getStringWithAppName(this,
					R.string.PHONE_NUMBER_LENGTH_STRING));
			return;
		}

		// Values are copied untrimmed, so surrounding spaces are sent and stored even though the
		// checks above measured trimmed lengths.
		firstName = firstNameInput.getText().toString();
		lastName = lastNameInput.getText().toString();
		postCode = postCodeInput.getText().toString();
		houseNumber = houseNumberInput.getText().toString();
		suffix = extraInput.getText().toString();
		street = streetInput.getText().toString();
		city = cityInput.getText().toString();
		phone = mobileInput.getText().toString();
		dob = dobView.getText().toString();

		// Only the male button is read: any state in which it is unchecked yields "female".
		if (maleButton.isChecked()) {

			gender = "male";

		} else {

			gender = "female";
		}

		updateProfile();

	}

	public UpdateUserProfileActivity() {
		new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int selectedYear,
					int selectedMonth, int selectedDay) {
				year = selectedYear;
				month = selectedMonth;
				dayOfMonth = selectedDay;
				dobView.setText(dayOfMonth + "-" + (month + 1) + "-" + year + "");

			}
		};
	}

	/**
	 * Clears the static reference only after dismissing a dialog that is showing; a dialog that is
	 * not showing stays referenced.
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();

			progressDialog = null;
		}
	}

	/**
	 * Routes scroll offsets to onOffsetChanged; appBar is only set by bindViews, so that must run
	 * first.
	 */
	private void registerAppBarListener() {

		appBar.addOnOffsetChangedListener(this);
	}

	/**
	 * Must run after setContentView, since every lookup searches the inflated layout. The drawer
	 * icon and toolbar locals are looked up but not kept.
	 */
	private void bindViews() {
		headerView = (HeaderView) findViewById(R.id.toolbar_header_view);
		appBar = (AppBarLayout) findViewById(R.id.appbar);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		ImageView leftDrawerIcon = (ImageView) findViewById(R.id.img_left_drawer_icon);
		ImageView rightDrawerIcon = (ImageView) findViewById(R.id.img_right_drawer_icon);
		firstNameInput = (EditText) findViewById(R.id.et_fragment_update_user_profile_fname);
		lastNameInput = (EditText) findViewById(R.id.et_fragment_update_user_profile_lname);
		postCodeInput = (EditText) findViewById(R.id.et_fragment_update_user_profile_pstcode);
		houseNumberInput = (EditText) findViewById(R.id.et_fragment_update_user_profile_housenumber);
		extraInput = (EditText) findViewById(R.id.et_fragment_update_user_profile_extra);
		streetInput = (EditText) findViewById(R.id.et_fragment_update_user_profile_street);
		cityInput = (EditText) findViewById(R.id.et_fragment_update_user_profile_city);
		dobView = (TextView) findViewById(R.id.txt_fragment_update_user_profile_dob);
		mobileInput = (EditText) findViewById(R.id.et_fragment_update_user_profile_mobile);
		submitButton = (Button) findViewById(R.id.btn_fragment_update_user_profile_submit);
		maleButton = (RadioButton) findViewById(R.id.rb_fragment_update_user_profile_male);
		femaleButton = (RadioButton) findViewById(R.id.rb_fragment_update_user_profile_female);
		// TYPE_NULL keeps the soft keyboard from opening on the date view, so the date is entered
		// through the picker.
		dobView.setInputType(InputType.TYPE_NULL);
		mobileInput.setInputType(InputType.TYPE_CLASS_PHONE);
		postCodeInput
				.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);

		// profileImage, headerNameView and imageContainer are declared further down.
		// populateFields and loadProfileImage dereference them, so bindViews has to precede both.
		profileImage = (ImageView) findViewById(R.id.img_fragment_update_user_profile_image);
		headerNameView = (TextView) findViewById(R.id.txt_widget_header_view_top_name);

		ImageView leftCollapsDrawerIcon = (ImageView) findViewById(R.id.img_left_colaps_drawer_icon);
		ImageView rightCollapsDrawerIcon = (ImageView) findViewById(R.id.img_right_colaps_drawer_icon);
		imageContainer = (RelativeLayout) findViewById(R.id.container_img_colaps);

	}

	/**
	 * Uses the stored login username as the email, or an empty string when no credentials are
	 * stored. The parameters come from the snapshot strings, and dob goes through
	 * GeneralUtils.reverseDate before it is sent.
	 */
	private void updateProfile() {
		LoginCredentials credentials = userManager.getLogin();
		if (credentials == null) {
			email = "";
		} else {

			email = credentials.username;

		}

		ArrayList<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("info_type", "personal_info"));
		params.add(new BasicNameValuePair("first_name", firstName));
		params.add(new BasicNameValuePair("last_name", lastName));
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("house_number", houseNumber));

		params.add(new BasicNameValuePair("suffix", suffix));
		params.add(new BasicNameValuePair("street1", street));
		params.add(new BasicNameValuePair("postcode", postCode));
		params.add(new BasicNameValuePair("city", city));
		params.add(new BasicNameValuePair("dob", GeneralUtils.reverseDate(dob)));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("gender", gender));
		// The dialog is not cancelable, so Back does not close it. It is closed by the response
		// callback or by onPause and onDestroy.
		progressDialog = new ProgressDialog(this);
		progressDialog
				.setMessage(getString(R.string.UPDATING_USER_INFO_LOADING_STRING));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		ApiService service = new ApiService(this);
		// The response arrives as a String and is parsed as JSON.
		service.postWithAuthParams(new ParseCallback() {
			@Override
			public void onParsed(Object result) {
				String data = (String) result;
				JSONObject jsonObject;

				// This cancel sits in its own try because onPause may already have set the static
				// dialog to null. The resulting NullPointerException is caught here instead of
				// aborting the response handling.
				try {
					progressDialog.cancel();
				} catch (Exception err) {
					err.printStackTrace();
				}
				// A body that is not valid JSON shows the generic error. A body without a status
				// key is only logged, and no dialog appears.
				try {
					jsonObject = new JSONObject(data);
				} catch (JSONException error) {
					GeneralUtils.logException(error);
					GeneralUtils.showSingletonDialog(context, getString(R.string.SOMETHING_WENT_WRONG_MSG));
					return;
				}
				String status;
				try {
					status = jsonObject.getString("status");
				} catch (JSONException error) {
					GeneralUtils.logException(error);
					return;
				}

				try {
					// Statuses are compared ignoring case, so "success" and "SUCCESS" both take
					// this branch. FAILURE shows the server's message field, and any other status
					// shows the generic error.
					if (status.equalsIgnoreCase("SUCCESS")) {
						// Marks the in-memory user that onClick checks, so after a successful save
						// on this screen, tapping the date field no longer opens the picker.
						userInfo.setProfileUpdated(1);

						// Sends a second request keyed by AppState.userId. Nothing on this screen
						// depends on its answer.
						ApiService service = new ApiService(context);
						service.submitWithId(new ParseCallback() {
							@Override
							public void onParsed(Object result) {
								ApiResponse data = (ApiResponse) result;

								if (data.status.equals(ResultStatus.SUCCESS)) {

								} else if (data.status
										.equals(ResultStatus.FAILURE)) {
								}
							}
						}, AppState.userId);

						// The local copy receives the date in the field's own format, not the
						// reversed form sent to the server.
						userManager.updateProfile(firstName, lastName,
								houseNumber, suffix, street, dob, city,
								postCode, phone, gender);

						// The signed user is read back after the update so the tags carry its id,
						// country and language along with the new gender, date and postcode.
						UserAccount user = userManager.getSignedUser();
						GeneralUtils.sendUserTags(user.getUserId(), gender, dob,
								postCode, user.country, user.language);

						AlertDialog.Builder alertDialog = new AlertDialog.Builder(
								context);
						alertDialog.setTitle(getString(R.string.app_name));
						alertDialog
								.setMessage(getString(R.string.ACCOUNT_UPDATE_STRING));
						alertDialog.setCancelable(false);
						alertDialog.setIcon(R.drawable.ic_launcher);
						alertDialog.setPositiveButton(
								getString(R.string.OK_STRING),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								});
						AlertDialog alert = alertDialog.create();
						alert.show();

					} else if (status.equalsIgnoreCase("FAILURE")) {

						String message = GeneralUtils.getStringOrEmpty(
								jsonObject, "message");
						GeneralUtils.showSingletonDialog(context, message);

					} else {
						GeneralUtils
								.showSingletonDialog(
										context,
										getString(R.string.SOMETHING_WENT_WRONG_MSG));
					}
				} catch (Exception error) {
					GeneralUtils.logException(error);
					GeneralUtils
							.showSingletonDialog(
									context,
									getString(R.string.SOMETHING_WENT_WRONG_MSG));
				}

			}
		}, AppState.authHeader, params);

	}

	/**
	 * Both views route taps to onClick, which tells them apart by view id.
	 */
	private void setClickListeners() {
		submitButton.setOnClickListener(this);
		dobView.setOnClickListener(this);
	}

	/**
	 * Copies the stored user into the form. The name fields treat null or the literal "null" as
	 * empty, while the other fields treat null or "(null)" (with parentheses) as empty. Gender
	 * falls back to male when missing, and any value other than "Male" (ignoring case) checks
	 * female.
	 */
	private void populateFields() {

		String houseNumber = userInfo.houseNumber;
		String extra = userInfo.suffix;
		String street = userInfo.address;
		String phone = userInfo.phone;
		String firstName = userInfo.getFirstName();
		String lastName = userInfo.getLastName();
		String gender = userInfo.getGender();
		String city = userInfo.city;
		String postCode = userInfo.postcode;
		String dob = userInfo.dateOfBirth;

		/* First Name */
		if ((firstName == null) || (firstName.equalsIgnoreCase("null"))) {
			firstNameInput.setText("");
			firstName = "";
		} else {

			firstNameInput.setText(firstName);
		}
		/* Last Name */
		if ((lastName == null) || (lastName.equalsIgnoreCase("null"))) {
			lastNameInput.setText("");
			lastName = "";
		} else {

			lastNameInput.setText(lastName);
		}

		// The two names are joined by two spaces. With first name "A" and no last name, the header
		// reads "A  ".
		headerNameView.setText(firstName + "  " + lastName);

		/* House number */
		if ((houseNumber == null) || (houseNumber.equalsIgnoreCase("(null)"))) {
			houseNumberInput.setText("");
		} else {
			houseNumberInput.setText(houseNumber);
		}
		/* Extras */
		if ((extra == null) || (extra.equalsIgnoreCase("(null)"))) {
			extraInput.setText("");
		} else {

			extraInput.setText(extra);
		}
		/* Street */
		if ((street == null) || (street.equalsIgnoreCase("(null)"))) {
			streetInput.setText("");
		} else {

			streetInput.setText(street);
		}

		/* Postcode */

		if ((postCode == null) || (postCode.equalsIgnoreCase("(null)"))) {
			postCodeInput.setText("");
		} else {

			postCodeInput.setText(postCode);
		}

		/* City */

		if ((city == null) || (city.equalsIgnoreCase("(null)"))) {
			cityInput.setText("");
		} else {

			cityInput.setText(city);
		}

		/* Dob */

		if ((dob == null) || (dob.equalsIgnoreCase("(null)"))) {
			dobView.setText("");
		} else {

			dobView.setText(dob);
		}

		/* Phone */

		if ((phone == null) || (phone.equalsIgnoreCase("(null)"))) {
			mobileInput.setText("");
		} else {

			mobileInput.setText(phone);
		}

		/* Gender */
		if ((gender == null) || (gender.equalsIgnoreCase("(null)"))) {
			maleButton.setChecked(true);
		} else {

			if (gender.equalsIgnoreCase("Male")) {
				maleButton.setChecked(true);
			} else {
				femaleButton.setChecked(true);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_fragment_update_user_profile_submit:
			validateForm();
			break;
		case R.id.txt_fragment_update_user_profile_dob:
			// The keyboard is hidden before the picker appears. With no focused view, a null token
			// is passed.
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow((null == getCurrentFocus()) ? null
					: getCurrentFocus().getWindowToken(), 0);
			// The date of birth can only be picked while the profile has not been updated yet
			if (userInfo.getProfileUpdated() == 0) {
				showDatePickerDialog(dobView);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * context is set before anything that builds dialogs or callbacks. userInfo must be loaded
	 * before loadProfileImage and populateFields, which both dereference it. The presenter is
	 * attached only when it is non-null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_user_profile);
		context = this;
		bindViews();

		userManager = DatabaseManager.getInstance(this);
		userInfo = userManager.getSignedUser();

		setClickListeners();
		loadProfileImage(userInfo);
		registerAppBarListener();

		populateFields();
		if (presenter != null) {
			presenter.attach();
		}
	}

	/**
	 * Dismissing here closes any progress dialog still tied to this window when the activity is
	 * destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissProgressDialog();
		if (presenter != null) {
			presenter.detach();
		}
	}

	/**
	 * Opens the picker whenever the view gains focus, without the profile-updated check that
	 * onClick applies.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			showDatePickerDialog(dobView);
		}
	}

	/**
	 * A request still running when the activity pauses reaches its callback with the static dialog
	 * already null; that case is handled by the try around cancel.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		dismissProgressDialog();
	}

	/**
	 * Seeds the picker from the current text parsed as dd-MM-yyyy. For example, "5-3-1990" gives
	 * day 5, month 2 and year 1990. Text that cannot be parsed falls back to today, and so does
	 * empty text. Both branches hand dobView and the seed values to DatePickerFragmentFor_Dialog
	 * under the tag "datePicker".
	 */
	public void showDatePickerDialog(View v) throws ParseException {
		String curDate = dobView.getText().toString();

		if (!dobView.getText().toString().equals("")) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"dd-MM-yyyy");

			try {
				birthDate = simpleDateFormat.parse(curDate);
			} catch (java.text.ParseException e) {
				e.printStackTrace();
				birthDate = new Date();
			}

			Calendar dob = Calendar.getInstance();
			dob.setTime(birthDate);
			dayOfMonth = dob.get(Calendar.DAY_OF_MONTH);
			month = dob.get(Calendar.MONTH);
			year = dob.get(Calendar.YEAR);

			DatePickerFragmentFor_Dialog dialog = new DatePickerFragmentFor_Dialog(
					dobView, dayOfMonth, month, year);
			dialog.show(getSupportFragmentManager(), "datePicker");
		} else {
			Calendar dob = Calendar.getInstance();

			year = dob.get(Calendar.YEAR);
			month = dob.get(Calendar.MONTH);
			dayOfMonth = dob.get(Calendar.DAY_OF_MONTH);

			DatePickerFragmentFor_Dialog dialog = new DatePickerFragmentFor_Dialog(
					dobView, dayOfMonth, month, year);
			dialog.show(getSupportFragmentManager(), "datePicker");
		}

	}

	/**
	 * These views are declared here but set in bindViews.
	 */
	ImageView profileImage;
	TextView headerNameView;
	RelativeLayout imageContainer;

	/**
	 * Draws a blurred copy of the image behind the header. If the container already has a width,
	 * the blur is applied at once with alpha 100. Otherwise it waits for the next global layout,
	 * removes its listener so the work runs only once, and sets the blur only if BlurUtils
	 * returned a bitmap, without changing the alpha. Load failures leave the background unchanged.
	 */
	private void loadBackgroundImage(final String url) {

		Picasso.with(UpdateUserProfileActivity.this)
				.load(url)
				.into(new Target() {

					@Override
					public void onPrepareLoad(Drawable placeHolderDrawable) {
					}

					@Override
					public void onBitmapLoaded(final Bitmap loadedBitmap,
							Picasso.LoadedFrom from) {
						if (imageContainer.getWidth() > 0) {
							Bitmap blurredBitmap = BlurUtils.blur(
									getApplicationContext(), loadedBitmap);
							BitmapDrawable blurredWallpaperBitmapDrawable = new BitmapDrawable(
									getResources(), blurredBitmap);

							imageContainer
									.setBackgroundDrawable(blurredWallpaperBitmapDrawable);

							// An alpha of 100 out of 255 shows the blurred image at about 39
							// percent opacity.
							imageContainer.getBackground().setAlpha(100);


						} else {

							imageContainer.getViewTreeObserver()

									.addOnGlobalLayoutListener(
											new ViewTreeObserver.OnGlobalLayoutListener() {
												@SuppressWarnings("deprecation")
												@Override
												public void onGlobalLayout() {
													imageContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
													Bitmap blurredBitmap = BlurUtils
															.blur(getApplicationContext(),
																	loadedBitmap);
													if (blurredBitmap != null) {
														BitmapDrawable blurredWallpaperBitmapDrawable = new BitmapDrawable(
																getResources(),
																blurredBitmap);
														imageContainer
																.setBackgroundDrawable(blurredWallpaperBitmapDrawable);
													}

												}
											});
						}
					}

					@Override
					public void onBitmapFailed(Drawable errorDrawable) {
					}
				});
	}

	/**
	 * To Set Up Profile Image
	 * 
	 * @param userAccount
	 */
	private void loadProfileImage(final UserAccount userAccount) {

		// The source is chosen in priority order: the pending avatar URL, then a non-empty account
		// image URL, then the bundled default. Only the first two also set the blurred header
		// background. The default drawable is shown as a placeholder while a URL loads.
		if (AnalyticsEvents.pendingAvatarUrl != null) {

			RequestCreator picasso = Picasso
					.with(UpdateUserProfileActivity.this)
					.load(AnalyticsEvents.pendingAvatarUrl);
			picasso.placeholder(R.drawable.user);
			picasso.into(profileImage);

			loadBackgroundImage(AnalyticsEvents.pendingAvatarUrl);

		} else if ((userAccount.getImageUrl() != null)
				&& !(userAccount.getImageUrl().equalsIgnoreCase(""))) {

			RequestCreator picasso = Picasso.with(UpdateUserProfileActivity.this)
					.load(userAccount.getImageUrl());
			picasso.placeholder(R.drawable.user);
			picasso.into(profileImage);

			loadBackgroundImage(userAccount.getImageUrl());

		} else {

			RequestCreator picasso = Picasso
					.with(UpdateUserProfileActivity.this)
					.load(R.drawable.user);
			picasso.placeholder(R.drawable.user);
			picasso.into(profileImage);
		}

	}

	/**
	 * Shows headerView only when the bar is fully collapsed and hides it otherwise. For example,
	 * with a range of 300, an offset of -300 gives 1.0 and shows it, while -150 gives 0.5 and
	 * hides it. headerHidden makes each branch run only on a change of state. With a range of 0,
	 * the float division yields NaN or infinity, and neither branch runs.
	 */
	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		int maxScroll = appBarLayout.getTotalScrollRange();
		float percentage = (float) Math.abs(verticalOffset)
				/ (float) maxScroll;

		if (percentage == 1f && headerHidden) {
			headerView.setVisibility(View.VISIBLE);
			headerHidden = !headerHidden;

		} else if (percentage < 1f && !headerHidden) {
			headerView.setVisibility(View.GONE);

			headerHidden = !headerHidden;
		}

	}

}
