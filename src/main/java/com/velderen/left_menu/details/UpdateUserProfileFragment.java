/*
 * Shows the signed-in user's stored personal details in an editable form, checks the input and
 * posts it to the server as a personal_info update. onCreateView binds the views, reads the
 * account from DatabaseManager, fills the form and loads the avatar with a blurred header
 * background. A submit click runs validateForm, which copies the field text into the String fields
 * that updateProfile then sends. On a SUCCESS reply the same values are written to the local store
 * and sent as user tags before a confirmation dialog appears. Tapping the date of birth opens a
 * preset date picker only while the profile is not yet completed, and the collapsing app bar shows
 * or hides the header view as it scrolls.
 */
package com.velderen.left_menu.details;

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
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import app.core.ui.FragmentListener;
import com.koushikdutta.async.http.BasicNameValuePair;
import com.koushikdutta.async.http.NameValuePair;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.DatePickerFragment;
import com.velderen.customComponents.HeaderView;
import com.velderen.customComponents.BlurUtils;
import com.velderen.general.AnalyticsEvents;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ResultStatus;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own app bar offset listener and as the click listener for the submit button and the
 * date text, so all three interface callbacks run on this instance.
 */
public class UpdateUserProfileFragment extends Fragment implements
		AppBarLayout.OnOffsetChangedListener, View.OnClickListener, View.OnFocusChangeListener {

	protected HeaderView headerView;
	protected AppBarLayout appBarLayout;
	ImageView leftDrawerIcon, rightDrawerIcon;
	EditText firstNameField, lastNameField, houseNumberField, suffixField,
			postCodeField, streetField, cityField, phoneField;
	TextView dobText;
	/**
	 * Filled by validateForm from the form just before updateProfile runs; updateProfile and its
	 * response callback read them, so they must be set before a request is sent.
	 */
	String firstName, lastName, houseNumber, suffix, postCode,gender, street,
			city, phone, dob;
	ImageView profileImage;
	Button submitButton;
	RadioButton maleRadio, femaleRadio;
	/**
	 * year, month and day hold the date last used to preset the picker; month is zero-based as in
	 * Calendar.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Result of parsing the date text in showDatePicker, or the current date when parsing fails.
	 */
	private Date birthDate;
	/**
	 * Set in onCreateView; updateProfile and the response callback read it, so a request can only
	 * follow view creation.
	 */
	private DatabaseManager session;
	TextView headerName;
	ImageView leftCollapseIcon, rightCollapseIcon;
	/**
	 * Read once when the view is created; a successful update sets its completed flag to 1, which
	 * closes the date picker gate in onClick for later taps.
	 */
	private UserAccount profile;
	/**
	 * Taken from the stored login username each time a request is built, or empty when no login is
	 * stored.
	 */
	private String email;
	/**
	 * True while headerView is GONE; onOffsetChanged flips it together with the visibility, so
	 * visibility is set only when the state actually changes.
	 */
	private boolean headerHidden = false;
	RelativeLayout imageContainer;
	/**
	 * Assigned from the host in onAttach; it is told when the view is shown and when the fragment
	 * detaches.
	 */
	FragmentListener listener;
	/**
	 * Static, so it is shared by every instance; a new dialog is created for each update and
	 * cancelled when the reply arrives.
	 */
	public static ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_update_user_profile,
				container, false);
		// Must run first, because every later step reads the views it binds.
		bindViews(view);

		// The application context is used so the database manager does not hold on to the
		// activity.
		session = DatabaseManager.getInstance(getActivity()
				.getApplicationContext());
		// The following calls dereference profile without a null check, so a signed-in user must
		// exist at this point.
		profile = session.getSignedUser();

		setClickListeners();
		loadAvatar(profile);
		addScrollListener();
		fillFields();

		if (listener != null) {
			listener.onFragmentShown();
		}

		return view;
	}

	private void addScrollListener() {
		appBarLayout.addOnOffsetChangedListener(this);
	}

	/**
	 * Copies the stored profile into the form. The names are blanked when null or the text "null",
	 * the other fields when null or the text "(null)"; both checks ignore case.
	 */
	private void fillFields() {

		String houseNumberString = profile.houseNumber;
		String suffixString = profile.suffix;
		String streetString = profile.address;
		String phoneString = profile.phone;
		String firstNameString = profile.getFirstName();
		String lastNameString = profile.getLastName();
		String genderString = profile.getGender();
		String cityString = profile.city;
		String postCodeString = profile.postcode;
		String dobstring = profile.dateOfBirth;

		if (firstNameString != null
				&& !firstNameString.equalsIgnoreCase("null")) {
			firstNameField.setText(firstNameString);
		} else {
			firstNameField.setText("");
			// Blanking the local copy keeps the header from showing the word null.
			firstNameString = "";
		}

		if (lastNameString != null
				&& !lastNameString.equalsIgnoreCase("null")) {
			lastNameField.setText(lastNameString);
		} else {
			lastNameField.setText("");
			lastNameString = "";
		}

		// Joined with two spaces; with a blank last name the header text ends in those two spaces.
		headerName.setText(firstNameString + "  " + lastNameString);

		if (houseNumberString != null
				&& !houseNumberString.equalsIgnoreCase("(null)")) {
			houseNumberField.setText(houseNumberString);
		} else {
			houseNumberField.setText("");
		}

		if (suffixString != null && !suffixString.equalsIgnoreCase("(null)")) {
			suffixField.setText(suffixString);
		} else {
			suffixField.setText("");
		}

		if (streetString != null && !streetString.equalsIgnoreCase("(null)")) {
			streetField.setText(streetString);
		} else {
			streetField.setText("");
		}

		if (postCodeString != null
				&& !postCodeString.equalsIgnoreCase("(null)")) {
			postCodeField.setText(postCodeString);
		} else {
			postCodeField.setText("");
		}

		if (cityString != null && !cityString.equalsIgnoreCase("(null)")) {
			cityField.setText(cityString);
		} else {
			cityField.setText("");
		}

		if (dobstring != null && !dobstring.equalsIgnoreCase("(null)")) {
			dobText.setText(dobstring);
		} else {
			dobText.setText("");
		}

		if (phoneString != null && !phoneString.equalsIgnoreCase("(null)")) {
			phoneField.setText(phoneString);
		} else {
			phoneField.setText("");
		}

		// "Male" in any case checks the male button, any other stored value checks female, and a
		// missing value defaults to male, so validateForm will send "male" unless the user changes
		// it.
		if (genderString != null && !genderString.equalsIgnoreCase("(null)")) {
			if (genderString.equalsIgnoreCase("Male")) {
				maleRadio.setChecked(true);
			} else {
				femaleRadio.setChecked(true);
			}
		} else {
			maleRadio.setChecked(true);
		}
	}

	private void setClickListeners() {

		submitButton.setOnClickListener(this);
		dobText.setOnClickListener(this);
	}

	private void bindViews(View view) {

		headerView = (HeaderView) view.findViewById(R.id.toolbar_header_view);
		appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar);
		Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
		leftDrawerIcon = (ImageView) view
				.findViewById(R.id.img_left_drawer_icon);
		rightDrawerIcon = (ImageView) view
				.findViewById(R.id.img_right_drawer_icon);

		firstNameField = (EditText) view
				.findViewById(R.id.et_fragment_update_user_profile_fname);
		lastNameField = (EditText) view
				.findViewById(R.id.et_fragment_update_user_profile_lname);
		postCodeField = (EditText) view
				.findViewById(R.id.et_fragment_update_user_profile_pstcode);
		houseNumberField = (EditText) view
				.findViewById(R.id.et_fragment_update_user_profile_housenumber);
		suffixField = (EditText) view
				.findViewById(R.id.et_fragment_update_user_profile_extra);
		streetField = (EditText) view
				.findViewById(R.id.et_fragment_update_user_profile_street);
		cityField = (EditText) view
				.findViewById(R.id.et_fragment_update_user_profile_city);
		dobText = (TextView) view
				.findViewById(R.id.txt_fragment_update_user_profile_dob);
		phoneField = (EditText) view
				.findViewById(R.id.et_fragment_update_user_profile_mobile);
		submitButton = (Button) view
				.findViewById(R.id.btn_fragment_update_user_profile_submit);
		maleRadio = (RadioButton) view
				.findViewById(R.id.rb_fragment_update_user_profile_male);
		femaleRadio = (RadioButton) view
				.findViewById(R.id.rb_fragment_update_user_profile_female);

		// TYPE_NULL keeps the soft keyboard from typing into the date field, so it is filled
		// through the picker.
		dobText.setInputType(InputType.TYPE_NULL);
		phoneField.setInputType(InputType.TYPE_CLASS_PHONE);
		profileImage = (ImageView) view
				.findViewById(R.id.img_fragment_update_user_profile_image);

		headerName = (TextView) view
				.findViewById(R.id.txt_widget_header_view_top_name);
		leftCollapseIcon = (ImageView) view
				.findViewById(R.id.img_left_colaps_drawer_icon);
		rightCollapseIcon = (ImageView) view
				.findViewById(R.id.img_right_colaps_drawer_icon);

		imageContainer = (RelativeLayout) view
				.findViewById(R.id.container_img_colaps);
	}

	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.btn_fragment_update_user_profile_submit:
			validateForm();
			break;
		// The keyboard is hidden before the picker is shown; with no focused view a null token
		// is passed.
		case R.id.txt_fragment_update_user_profile_dob:
			((InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					getActivity().getCurrentFocus() == null ? null : getActivity().getCurrentFocus().getWindowToken(), 0);
			// The picker opens only while the completed flag is 0; after a successful update sets
			// it to 1, the date of birth can no longer be changed on this screen.
			if (profile.getProfileCompleted() == 0) {
				showDatePicker(dobText);
			}

			break;
		default:
			break;
		}
	}

	public UpdateUserProfileFragment() {
		// This listener is created but never registered anywhere
		new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int selectedYear,
					int selectedMonth, int selectedDay) {
				year  = selectedYear;
				month = selectedMonth;
				day   = selectedDay;

				dobText.setText(new StringBuilder().append(day).append("-")
						.append(month + 1).append("-").append(year)
						.append(""));
			}
		};
	}

	/**
	 * Builds the form parameters from the values validateForm stored, shows a blocking progress
	 * dialog and posts with AppState.authHeader; the callback parses the JSON reply and branches
	 * on its status field.
	 */
	private void updateProfile() {

		LoginCredentials credentials = session.getLogin();

		if (credentials == null) {
			email = "";
		} else {
			email = credentials.username;
		}

		ArrayList<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("info_type",
				"personal_info"));
		params.add(new BasicNameValuePair("first_name", firstName));
		params.add(new BasicNameValuePair("last_name", lastName));
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("house_number",
				houseNumber));
		params.add(new BasicNameValuePair("suffix", suffix));
		params.add(new BasicNameValuePair("street1", street));
		params.add(new BasicNameValuePair("postcode", postCode));
		params.add(new BasicNameValuePair("city", city));
		// The server receives the date after GeneralUtils.reverseDate, while the local store below
		// keeps it exactly as shown in the field.
		params.add(new BasicNameValuePair("dob", GeneralUtils
				.reverseDate(dob)));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("gender", gender));

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.UPDATING_USER_INFO_LOADING_STRING));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		// Not cancellable, so the user cannot leave the dialog until the reply arrives and the
		// callback cancels it.
		progressDialog.show();

		new ApiService(getActivity()).postWithAuthParams(
				new ParseCallback() {
					@Override
					public void onParsed(Object response) {

						// The reply is cast to String and must be a JSON object carrying a status
						// field.
						String resp = (String) response;
						JSONObject profileUpdateJson;
						String status;
						try {
							profileUpdateJson = new JSONObject(resp);
						} catch (JSONException e2) {
							GeneralUtils.logException(e2);
							// On an unparsable reply the dialog is closed here, because the cancel
							// step below is skipped by this return.
							progressDialog.cancel();
							GeneralUtils.showSingletonDialog(getActivity(),
									GeneralUtils.getStringWithAppName(getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
							return;
						}

						try {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.cancel();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						// A reply with no status is only logged; no dialog is shown and nothing is
						// stored.
						try {
							status = profileUpdateJson.getString("status");
						} catch (JSONException e2) {
							GeneralUtils.logException(e2);
							return;
						}

						try {
							if (status
									.equalsIgnoreCase("SUCCESS")) {
								// Changes the in-memory profile that onClick checks before opening
								// the date picker.
								profile.setProfileCompleted(1);

								// A follow-up request is sent with AppState.userId once the update
								// succeeds.
								new ApiService(getActivity())
								.submitWithId(
										new ParseCallback() {
											@Override
											public void onParsed(Object response) {
												ApiResponse apiResponse = (ApiResponse) response;
												if (apiResponse.status
														.equals(ResultStatus.SUCCESS)) {
												} else if (apiResponse.status
														.equals(ResultStatus.FAILURE)) {
												}
											}
										}, AppState.userId);

								// The local store gets exactly the values that were sent, apart
								// from the date form noted above.
								session.updateProfile(firstName, lastName,
										houseNumber, suffix, street, dob, city,
										postCode, phone, gender);

								// Update user tags
								UserAccount user = session.getSignedUser();
								// The user is read again after the store update, so the tags carry
								// the stored id, account type and status.
								GeneralUtils.sendUserTags(user.getUserId(),
										gender, dob, postCode, user.accountType,
										user.accountStatus);
								// The fragment may have been detached while the request ran;
								// getString and the dialog need an attached fragment, so it stops
								// here with the local store already updated.
								if (!isAdded()) {
									return;
								}

								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
										getActivity());

								alertDialogBuilder
										.setTitle(getString(R.string.app_name));
								alertDialogBuilder
										.setMessage(getString(R.string.ACCOUNT_UPDATE_STRING));
								alertDialogBuilder.setCancelable(false);
								alertDialogBuilder
										.setIcon(R.drawable.ic_launcher);
								alertDialogBuilder.setPositiveButton(
										getString(R.string.OK_STRING),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										});

								AlertDialog alertDialog = alertDialogBuilder
										.create();
								alertDialog.show();
								return;
							} else if (status
									.equalsIgnoreCase("FAILURE")) {
								// A FAILURE reply shows the server's message field, or an empty
								// text when it is missing.
								String message = GeneralUtils
										.getStringOrEmpty(
												profileUpdateJson,
												"message");

								GeneralUtils.showSingletonDialog(
										getActivity(),
										message);
								return;
							} else {
								GeneralUtils.showSingletonDialog(
										getActivity(),
										getString(R.string.SOMETHING_WENT_WRONG_MSG));
								return;
							}
						} catch (Exception e) {
							GeneralUtils.logException(e);
							GeneralUtils.showSingletonDialog(
									getActivity(),
									getString(R.string.SOMETHING_WENT_WRONG_MSG));
						}

					}
				}, AppState.authHeader, params);

	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure, focusing that field and
	 * setting its error. Lengths are measured after trimming: names need at least 3 characters,
	 * street at least 5, postcode 4 to 10, city at least 2, phone 8 to 15. A first name of "Jo"
	 * fails at the length check. The house number must be non-empty and the suffix is not checked.
	 */
	private void validateForm() {

		// No network means no check runs and no request is sent.
		if (!NetworkUtils.isOnline(getActivity())) {
			GeneralUtils.showSingletonDialog(getActivity(), getString(R.string.INTERNET_NOT_FOUND_MSG));
			return;
		}

		// All whitespace is removed from the date text before it is checked, so "07 - 03 - 1990"
		// becomes "07-03-1990".
		dobText.setText(dobText.getText().toString().replaceAll("\\s", ""));
		if (firstNameField.getText().toString().trim().length() == 0) {
			firstNameField.requestFocus();
			firstNameField
					.setError(GeneralUtils.getStringWithAppName(getActivity(),R.string.ENTER_FIRST_NAME_STRING));
			return;
		}

		if (firstNameField.getText().toString().trim().length() < 3) {
			firstNameField.requestFocus();
			firstNameField
					.setError(GeneralUtils.getStringWithAppName(getActivity(),R.string.FIRST_NAME_LENGTH_STRING));
			return;
		}

		if (lastNameField.getText().toString().trim().length() == 0) {
			lastNameField.requestFocus();
			lastNameField
					.setError(GeneralUtils.getStringWithAppName(getActivity(),R.string.ENTER_LAST_NAME_STRING));
			return;
		}

		if (lastNameField.getText().toString().trim().length() < 3) {
			lastNameField.requestFocus();
			lastNameField
					.setError(GeneralUtils.getStringWithAppName(getActivity(),R.string.LAST_NAME_LENGTH_STRING));
			return;
		}

		if (houseNumberField.getText().toString().trim().length() == 0) {
			houseNumberField.requestFocus();
			houseNumberField
					.setError(GeneralUtils.getStringWithAppName(getActivity(),R.string.ENTER_NUMBER_STRING));
			return;
		}

		if (streetField.getText().toString().trim().length() == 0) {
			streetField.requestFocus();
			streetField
					.setError(GeneralUtils.getStringWithAppName(getActivity(),R.string.ENTER_STREET_STRING));
			return;
		}

		if (streetField.getText().toString().trim().length() < 5) {
			streetField.requestFocus();
			streetField
					.setError(GeneralUtils.getStringWithAppName(getActivity(),R.string.STREET_LENGTH_STRING));
			return;
		}

		if (postCodeField.getText().toString().trim().length() == 0) {
			postCodeField.requestFocus();
			postCodeField
					.setError(GeneralUtils.getStringWithAppName(getActivity(),R.string.ENTER_POST_CODE_STRING));
			return;
		}

		if (postCodeField.getText().toString().trim().length() < 4
				|| postCodeField.getText().toString().trim().length() > 10) {
			postCodeField.requestFocus();
			postCodeField
					.setError(GeneralUtils.getStringWithAppName(getActivity(),R.string.POST_CODE_LENGTH_STRING));
			return;
		}

		if (cityField.getText().toString().trim().length() == 0) {
			cityField.requestFocus();
			cityField
					.setError(GeneralUtils.getStringWithAppName(getActivity(),R.string.ENTER_CITY_STRING));
			return;
		}

		if (cityField.getText().toString().trim().length() < 2) {
			cityField.requestFocus();
			cityField
					.setError(GeneralUtils.getStringWithAppName(getActivity(),R.string.CITY_LENGTH_STRING));
			return;
		}

		// The date is only checked for being empty or the literal text null; its format is not
		// checked.
		if (dobText.getText().toString().equals("null")
				|| dobText.getText().toString().equals("")) {
			dobText.requestFocus();
			dobText.setError(GeneralUtils.getStringWithAppName(getActivity(),R.string.ENTER_DOB_STRING));
			return;
		}

		if (phoneField.getText().toString().trim().length() == 0) {
			phoneField.requestFocus();
			phoneField
					.setError(GeneralUtils.getStringWithAppName(getActivity(),R.string.ENTER_PHONE_NUMBER_STRING));

			return;
		}

		if (phoneField.getText().toString().trim().length() < 8) {
			phoneField.requestFocus();
			phoneField
					.setError(GeneralUtils.getStringWithAppName(getActivity(),R.string.PHONE_NUMBER_LENGTH_STRING));
			return;
		}

		if (phoneField.getText().toString().trim().length() > 15) {
			phoneField.requestFocus();
			phoneField
					.setError(GeneralUtils.getStringWithAppName(getActivity(),R.string.PHONE_NUMBER_LENGTH_STRING));
			return;
		}


		// The values are copied untrimmed, so a name typed with a trailing space passes the
		// trimmed check but is sent and stored with the space.
		firstName = firstNameField.getText().toString();
		lastName = lastNameField.getText().toString();
		postCode = postCodeField.getText().toString();
		houseNumber = houseNumberField.getText().toString();
		suffix = suffixField.getText().toString();
		street = streetField.getText().toString();
		city = cityField.getText().toString();
		phone = phoneField.getText().toString();
		dob = dobText.getText().toString();

		// Sent in lower case; fillFields compares ignoring case, so the stored value still checks
		// the right button next time.
		if (maleRadio.isChecked()) {
			gender = "male";
		} else {
			gender = "female";
		}

		updateProfile();
	}

	/**
	 * Opens the picker whenever the view it is set on gains focus, and does nothing when focus is
	 * lost.
	 */
	@Override
	public void onFocusChange(View view, boolean isFocused) {
		if (isFocused) {
			showDatePicker(dobText);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (listener != null) {
			listener.onFragmentDetached();
		}
	}

	/**
	 * The host context must implement FragmentListener; otherwise a ClassCastException with a new
	 * message is thrown and attachment fails.
	 */
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);

		try {
			listener = (FragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	/**
	 * The order is left and right collapse icons, then left and right drawer icons; callers that
	 * index the array depend on it.
	 */
	public ImageView[] getDrawerIcons() {
		return new ImageView[] { leftCollapseIcon, rightCollapseIcon,
				leftDrawerIcon, rightDrawerIcon };
	}

	/**
	 * The avatar source is chosen in priority order: AnalyticsEvents.pendingAvatarUrl, then a
	 * non-empty account image URL, then the bundled placeholder. A background is loaded only for
	 * the two URL cases.
	 */
	private void loadAvatar(UserAccount account) {
		// The avatar source is checked in this order: the pending URL first, then a non-empty
		// account image URL, then the bundled placeholder.
		if(AnalyticsEvents.pendingAvatarUrl != null){
			Picasso.with(getActivity())
			.load(AnalyticsEvents.pendingAvatarUrl)
			.placeholder(R.drawable.user).into(profileImage);
			loadBackground(AnalyticsEvents.pendingAvatarUrl);
		}else if (account.getImageUrl() != null && !account.getImageUrl().equalsIgnoreCase("")) {
			Picasso.with(getActivity()).load(account.getImageUrl())
					.placeholder(R.drawable.user).into(profileImage);
			loadBackground(account.getImageUrl());
		} else {
			Picasso.with(getActivity()).load(R.drawable.user)
					.placeholder(R.drawable.user).into(profileImage);
		}

	}

	/**
	 * Loads the image a second time into a Picasso Target and sets a blurred copy as the image
	 * container background. Failed loads and the prepare step leave the background as it is.
	 */
	private void loadBackground(String imageUrl) {
		Picasso.with(getActivity())
				.load(imageUrl)
				.into(new Target() {

					@SuppressWarnings("deprecation")
					@Override
					public void onBitmapLoaded(Bitmap bitmap,
									  Picasso.LoadedFrom from) {
						// A width of 0 means the container has not been laid out yet, so the blur
						// waits for layout.
						if (imageContainer.getWidth() > 0) {
							Bitmap modifiedBitmap = BlurUtils.blur(
									getActivity(), bitmap);
							BitmapDrawable background = new BitmapDrawable(
									getResources(), modifiedBitmap);
							imageContainer.setBackgroundDrawable(background);
							// Alpha 100 of 255 gives about 39 percent opacity; the deferred branch
							// below sets no alpha.
							imageContainer
									.getBackground().setAlpha(100);

						} else {

							// Wait for the container to be laid out before applying the background
							imageContainer.getViewTreeObserver()
									.addOnGlobalLayoutListener(
											new ViewTreeObserver.OnGlobalLayoutListener() {
												@Override
												public void onGlobalLayout() {
													// The listener removes itself first, so the
													// background is applied only once even though layout
													// passes repeat.
													imageContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
													Bitmap modifiedBitmap = BlurUtils.blur(
															getActivity(), bitmap);
													if (modifiedBitmap != null) {
														BitmapDrawable background = new BitmapDrawable(
																getResources(),
																modifiedBitmap);
														imageContainer
																.setBackgroundDrawable(background);
													}
												}
											});
						}
					}

					@Override
					public void onBitmapFailed(Drawable errorDrawable) {
					}

					@Override
					public void onPrepareLoad(Drawable placeHolderDrawable) {
					}
				});

	}

	/**
	 * Shows the header only when the app bar is fully collapsed. With a scroll range of 400, an
	 * offset of -400 gives 1 and shows a hidden header, while -200 gives 0.5 and hides a visible
	 * one.
	 */
	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		int maxScroll = appBarLayout.getTotalScrollRange();
		float percentage = (float) Math.abs(verticalOffset) / maxScroll;
		if (percentage == 1f && headerHidden) {
			headerView.setVisibility(View.VISIBLE);
			headerHidden = !headerHidden;
		} else if (percentage < 1f && !headerHidden) {
			headerView.setVisibility(View.GONE);
			headerHidden = !headerHidden;
		}
	}
	
	/**
	 * Presets the picker and passes dobText to DatePickerFragment together with the day, month and
	 * year. The passed view is not read; the method always works on dobText.
	 */
	public void showDatePicker(View viewField) throws ParseException {
		
		// A non-empty field is parsed as dd-MM-yyyy to preset the picker. For example,
		// "07-03-1990" gives day 7, month 2 (Calendar months start at 0) and year 1990. An empty
		// field, or text in another form, presets today's date.
		String dobString    = dobText.getText().toString();
		if(!dobText.getText().toString().equals("")) {

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");

            try {
                birthDate = simpleDateFormat.parse(dobString);
            } catch (java.text.ParseException ex) {
                ex.printStackTrace();
                // Text that does not parse as dd-MM-yyyy falls back to the current date, so the
                // picker still opens.
                birthDate = new Date();
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(birthDate);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.YEAR);

            DatePickerFragment datePickerFragment = new DatePickerFragment(dobText, day, month, year);
            datePickerFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
        }else{

            // This local dob shadows the String field of the same name and only supplies today's
            // date.
            Calendar dob = Calendar.getInstance();
            year = dob.get(Calendar.YEAR);
            month = dob.get(Calendar.MONTH);
            day = dob.get(Calendar.DAY_OF_MONTH);

            DatePickerFragment datePickerFragment = new DatePickerFragment(dobText, day, month, year);
            datePickerFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
        }
		
	}
}
