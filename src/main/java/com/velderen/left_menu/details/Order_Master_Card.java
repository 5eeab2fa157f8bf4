/*
 * Collects a card applicant's personal details on one screen, checks them, and posts them with the
 * stored auth header through ApiService. When the screen is created, the views are bound and the
 * signed-in user's profile is loaded from DatabaseManager, then copied into the form. The submit
 * button runs a chain of field checks. These copy the accepted text into instance fields, which
 * submitApplication then sends as name/value pairs. A progress dialog held in a static field stays
 * up until the server callback or a pause closes it. The reply's "status" then chooses which
 * dialog is shown.
 */
package com.velderen.left_menu.details;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import app.database.DatabaseManager;
import app.database.model.LoginCredentials;
import app.database.model.UserAccount;

import app.api.ApiService;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;

import com.koushikdutta.async.http.BasicNameValuePair;
import com.koushikdutta.async.http.NameValuePair;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.DatePickerFragmentFor_Dialog;
import com.velderen.flavour_general.FlavourSettings;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;
import com.velderen.helper.ActivityTransitions;
import com.velderen.left_menu.details.activities.MasterCardTermsAndConditions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Order_Master_Card extends AppCompatActivity implements View.OnClickListener {
	private UserAccount userProfile;
	RadioButton maleRadio, femaleRadio;
	EditText firstNameField, lastNameField,  houseNumberField,
			streetField, address2Field, postCodeField, cityField, mobileField,emailField, nameOnCardField;
	TextView dobField;
	Button submitButton;
	/**
	 * Static, so it is shared by every instance of this screen. dismissProgress sets it back to
	 * null, which is why the callback guards its own cancel call.
	 */
	public static ProgressDialog progressDialog;
	private DatabaseManager sessionManager;
    /**
     * Day, month and year used only to seed the date picker. The month is zero-based, as Calendar
     * returns it.
     */
    private Date dobDate;
    private int dobYear;
    private int dobMonth;
    private int dobDay;
    /**
     * Filled by validateAndSubmit only after every check passes, and read by submitApplication, so
     * the two must run in that order.
     */
    private String firstName, lastName, postCode, houseNumber, address2="", street,
			city, mobileNumber, dob, email, nameOnCard,gender;
    TextView termsText;
    CheckBox termsCheckBox;


/**
 * findViews must come before prefillFields because it is what loads userProfile; prefillFields
 * reads that profile first thing.
 */
@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order__master__card);
        setupToolbar();
		findViews();
		setListeners();
		prefillFields();
	}

	/**
	 * Copies the profile into the form, turning null or placeholder values into an empty field so
	 * no placeholder text shows.
	 */
	private void prefillFields() {
		String pojofirstName=userProfile.getFirstName();
		String pojolastName=userProfile.getLastName();
		String pojohouseNumber =userProfile.houseNumber;
		String pojostreet =userProfile.address;
		String pojocity =userProfile.city;
		String pojopostCode=userProfile.postcode;
		String pojomobileNumber = userProfile.phone;
		String pojodob =userProfile.dateOfBirth;
		String pojogender = userProfile.getGender();
		// Name fields treat a literal "null" string, in any case, as missing. The address, date
		// and phone fields below test for "(null)" instead.
		if(pojofirstName!=null && !pojofirstName.equalsIgnoreCase("null") ){
			firstNameField.setText(pojofirstName);
		}else{
			firstNameField.setText("");
		}
		if(pojolastName!=null  && !pojolastName.equalsIgnoreCase("null") ){
			lastNameField.setText(pojolastName);
		}else{
			lastNameField.setText("");
		}
		if(pojohouseNumber!=null  && !pojohouseNumber.equalsIgnoreCase("(null)") ){
			houseNumberField.setText(pojohouseNumber);
		}else{
			houseNumberField.setText("");
		}
		if(pojostreet!=null  && !pojostreet.equalsIgnoreCase("(null)") ){
			streetField.setText(pojostreet);
		}else{
			streetField.setText("");
		}
		if(pojopostCode!=null  && !pojopostCode.equalsIgnoreCase("(null)") ){
			postCodeField.setText(pojopostCode);
		}else{
			postCodeField.setText("");
		}
		if(pojocity!=null  && !pojocity.equalsIgnoreCase("(null)") ){
			cityField.setText(pojocity);
		}else{
			cityField.setText("");
		}
		if(pojodob!=null  && !pojodob.equalsIgnoreCase("(null)") ){
			dobField.setText(pojodob);
		}else{
			dobField.setText("");
		}
		if(pojomobileNumber!=null  && !pojomobileNumber.equalsIgnoreCase("(null)") ){
			mobileField.setText(pojomobileNumber);
		}else{
			mobileField.setText("");
		}
		
		// Only an exact case-insensitive "Male" selects the male button; any other real value
		// selects female, and a missing value defaults to male.
		if(pojogender!=null  && !pojogender.equalsIgnoreCase("(null)") ){
			if(pojogender.equalsIgnoreCase("Male")){
				maleRadio.setChecked(true);
			}else{
				femaleRadio.setChecked(true);
			}
			
		}else{
			maleRadio.setChecked(true);
		}
	}

	/**
	 * Called from findViews and again from onCreate; setting the same listener a second time just
	 * replaces it with itself.
	 */
	private void setListeners() {
		submitButton.setOnClickListener(this);
		dobField.setOnClickListener(this);
		termsText.setOnClickListener(this);
	}

	/**
	 * Besides binding views, this fetches the session singleton and the signed-in user that later
	 * steps depend on.
	 */
	private void findViews() {

		maleRadio = (RadioButton) findViewById(R.id.rb_activity_order_master_card_male);
		femaleRadio = (RadioButton) findViewById(R.id.rb_activity_order_master_card_female);
		firstNameField = (EditText) findViewById(R.id.et_activity_order_master_card_fname);
		lastNameField = (EditText) findViewById(R.id.et_activity_order_master_card_lname);
		dobField = (TextView) findViewById(R.id.txt_activity_order_master_card_dob);
		houseNumberField = (EditText) findViewById(R.id.et_activity_order_master_card_housenumber);
		streetField = (EditText) findViewById(R.id.et_activity_order_master_card_street);
		address2Field = (EditText) findViewById(R.id.et_activity_order_master_card_extra);
		postCodeField = (EditText) findViewById(R.id.et_activity_order_master_card_pstcode);
		cityField = (EditText) findViewById(R.id.et_activity_order_master_card_city);
		mobileField = (EditText) findViewById(R.id.et_activity_order_master_card_mobile);
		emailField = (EditText) findViewById(R.id.et_activity_order_master_card_email);
		nameOnCardField = (EditText) findViewById(R.id.et_activity_order_master_card_name_on_card);
		submitButton = (Button) findViewById(R.id.btn_activity_order_master_card_submit);
		termsText = (TextView) findViewById(R.id.txt_mastercard_termsandcondition_activity_order_master_card_text);
		termsCheckBox = (CheckBox) findViewById(R.id.cb_mastercard_termsandcondition_activity_order_master_card);
		sessionManager = DatabaseManager.getInstance(getApplicationContext());
		userProfile = sessionManager.getSignedUser();
		setListeners();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_activity_order_master_card_submit:
				validateAndSubmit();
				break;
		case R.id.txt_activity_order_master_card_dob:
            // Hides the soft keyboard using the focused view's window token before opening the
            // picker.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			showDatePicker();
			break;
		case R.id.txt_mastercard_termsandcondition_activity_order_master_card_text:
			startActivity(new Intent(this, MasterCardTermsAndConditions.class));
            break;
		}

	}

	/**
	 * With no network, only a dialog appears and nothing in the form is touched.
	 */
	private void validateAndSubmit() {

		if (!NetworkUtils.isOnline(this)) {
			GeneralUtils.showSingletonDialog(this, getString(R.string.INTERNET_NOT_FOUND_MSG));
		} else {
			// Strips all whitespace from the date and writes the result back, so "12 - 05 - 1990"
			// becomes "12-05-1990" before it is checked and sent.
			dobField.setText(dobField.getText().toString().replaceAll("\\s", ""));
			// Checks run top to bottom and stop at the first failure, which focuses that field and
			// shows one error on it. Later fields are not checked until it is fixed.
			if(firstNameField.getText().toString().trim().length()==0){
				firstNameField.requestFocus();
				firstNameField.setError(GeneralUtils.getStringWithAppName(this, R.string.ENTER_FIRST_NAME_STRING));
				return;
			}
			// Lengths are measured after trimming, so "  Al " counts as 2 characters and is
			// rejected by the minimum of 3.
			if(firstNameField.getText().toString().trim().length()<3){
				firstNameField.requestFocus();
				firstNameField.setError(GeneralUtils.getStringWithAppName(this, R.string.FIRST_NAME_LENGTH_STRING));
				return;
			}
			if(lastNameField.getText().toString().trim().length()==0){
				lastNameField.requestFocus();
				lastNameField.setError(GeneralUtils.getStringWithAppName(this, R.string.ENTER_LAST_NAME_STRING));
				return;
			}
			if(lastNameField.getText().toString().trim().length()<3){
				lastNameField.requestFocus();
				lastNameField.setError(GeneralUtils.getStringWithAppName(this, R.string.LAST_NAME_LENGTH_STRING));
				return;
			}
			if(houseNumberField.getText().toString().trim().length()==0){
				houseNumberField.requestFocus();
				houseNumberField.setError(GeneralUtils.getStringWithAppName(this, R.string.ENTER_NUMBER_STRING));
				return;
			}
			if(streetField.getText().toString().trim().length()==0){
				streetField.requestFocus();
				streetField.setError(GeneralUtils.getStringWithAppName(this, R.string.ENTER_STREET_STRING));
				return;
			}
			if(streetField.getText().toString().trim().length()<5){
				streetField.requestFocus();
				streetField.setError(GeneralUtils.getStringWithAppName(this, R.string.STREET_LENGTH_STRING));
				return;
			}
			if(postCodeField.getText().toString().trim().length()==0){
				postCodeField.requestFocus();
				postCodeField.setError(GeneralUtils.getStringWithAppName(this, R.string.ENTER_POST_CODE_STRING));
				return;
			}
			if(postCodeField.getText().toString().trim().length()<4){
				postCodeField.requestFocus();
				postCodeField.setError(GeneralUtils.getStringWithAppName(this, R.string.POST_CODE_LENGTH_STRING));
				return;
			}
			if(cityField.getText().toString().trim().length()==0){
				cityField.requestFocus();
				cityField.setError(GeneralUtils.getStringWithAppName(this, R.string.ENTER_CITY_STRING));
				return;
			}
			if(cityField.getText().toString().trim().length()<2){
				cityField.requestFocus();
				cityField.setError(GeneralUtils.getStringWithAppName(this, R.string.CITY_LENGTH_STRING));
				return;
			}
			// The date is a TextView filled by the picker or the profile, so it is compared
			// against "null" and empty rather than trimmed.
			if(dobField.getText().toString().equals("null") || dobField.getText().toString().equals("")){
				dobField.requestFocus();
				dobField.setError(GeneralUtils.getStringWithAppName(this, R.string.ENTER_DOB_STRING));
				return;
			}
			if(mobileField.getText().toString().trim().length()==0){
				mobileField.requestFocus();
				mobileField.setError(GeneralUtils.getStringWithAppName(this, R.string.ENTER_PHONE_NUMBER_STRING));
				return;
			}
			// Together with the next check this limits the trimmed mobile number to 8 through 15
			// characters inclusive; 16 digits fails with the same message as 7.
			if(mobileField.getText().toString().trim().length()<8){
				mobileField.requestFocus();
				mobileField.setError(GeneralUtils.getStringWithAppName(this, R.string.PHONE_NUMBER_LENGTH_STRING));
				return;
			}

			if(mobileField.getText().toString().trim().length()>15){
				mobileField.requestFocus();
				mobileField.setError(GeneralUtils.getStringWithAppName(this, R.string.PHONE_NUMBER_LENGTH_STRING));
				return;
			}
			if(emailField.getText().toString().trim().length()==0){
				emailField.requestFocus();
				emailField.setError(GeneralUtils.getStringWithAppName(this, R.string.ENTER_EMAIL_STRING));
				return;
			}
			if(!GeneralUtils.isValidEmail(emailField.getText().toString().trim())){
				emailField.requestFocus();
				emailField.setError(GeneralUtils.getStringWithAppName(this, R.string.INVALID_EMAIL_STRING));
				return;
			}
			if(nameOnCardField.getText().toString().trim().length()==0){
				nameOnCardField.requestFocus();
				nameOnCardField.setError(GeneralUtils.getStringWithAppName(this, R.string.ENTER_LAST_NAME_STRING));
				return;
			}
			if(nameOnCardField.getText().toString().trim().length()<3){
				nameOnCardField.requestFocus();
				nameOnCardField.setError(GeneralUtils.getStringWithAppName(this, R.string.LAST_NAME_LENGTH_STRING));
				return;
			}

            // The terms box is checked last, so its dialog only appears once every field is valid.
            if(!termsCheckBox.isChecked()){

                GeneralUtils.showSingletonDialog(this, GeneralUtils.getStringWithAppName(this,R.string.mastercard_agree_license_string));
                return;

            }



			// The stored values are the raw text, not the trimmed text that was validated.
			firstName=firstNameField.getText().toString();
			lastName=lastNameField.getText().toString();
			postCode=postCodeField.getText().toString();
			houseNumber=houseNumberField.getText().toString();
			// An optional second address line that is only spaces is sent as an empty string.
			if(address2Field.getText().toString().trim().length()==0){
				address2="";
			}else{
				address2=address2Field.getText().toString();
			}
			street=streetField.getText().toString();
			city=cityField.getText().toString();
			mobileNumber=mobileField.getText().toString();
			dob=dobField.getText().toString();
			email=emailField.getText().toString();
			nameOnCard=nameOnCardField.getText().toString();
			if(maleRadio.isChecked()){
				gender ="male";
			}else{
				gender ="female";
			}
			submitApplication();
		}
	}

	/**
	 * Builds the request from the fields set by validateAndSubmit, so it must only be called after
	 * that method's checks pass.
	 */
	private void submitApplication() {
		// stored credentials are read but not sent with this request
		LoginCredentials loginCredentials=sessionManager
				.getLogin();
		String username="",password="";
		if(loginCredentials!=null)
		{
		    username = loginCredentials.username;
			password = loginCredentials.password;
		}
		List<NameValuePair> postParams = new ArrayList<>();
		// The user id comes from the profile loaded in findViews and is sent as its decimal
		// string.
		postParams.add(new BasicNameValuePair("userid",""+userProfile.getUserId()));
		postParams.add(new BasicNameValuePair("first_name",firstName));
		postParams.add(new BasicNameValuePair("last_name",lastName));
		postParams.add(new BasicNameValuePair("email",email));
		// Street and house number are joined with nothing between them, so "Main Street" and "12"
		// give "Main Street12". The house number is also sent on its own.
		postParams.add(new BasicNameValuePair("address1",street+houseNumber));
		postParams.add(new BasicNameValuePair("address2",address2));
		postParams.add(new BasicNameValuePair("house_number",houseNumber));
		postParams.add(new BasicNameValuePair("postcode",postCode));
		postParams.add(new BasicNameValuePair("city",city));
		// The date is the whitespace-free value from the form, passed through
		// GeneralUtils.reverseDate before sending.
		postParams.add(new BasicNameValuePair("dob", GeneralUtils.reverseDate(dob)));
		postParams.add(new BasicNameValuePair("mobile_number",mobileNumber));
		postParams.add(new BasicNameValuePair("gender",gender));
		// Only the first entry of the flavour's country code array is sent.
		postParams.add(new BasicNameValuePair("country_code", FlavourSettings.countryCodes[0]));
		postParams.add(new BasicNameValuePair("name_on_card",nameOnCard));

		// initialize progress dialog
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.PROCESSING_LOADING_STRING));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();

		ApiService apiService = new ApiService(this);
		// The response is cast to String, so the callback expects a text body.
		apiService.postWithAuthAndList(new ParseCallback() {
			@Override
			public void onParsed(Object response) {
				// check the result
				String result = (String) response;
				// onPause may already have dismissed the dialog and set the static field to null.
				// The catch keeps that case from stopping the response handling.
				try {
					progressDialog.cancel();
				} catch (Exception exp) {
					exp.printStackTrace();
				}

				try {
					String status;
					// Unparseable text or a missing "status" key raises JSONException, which the
					// outer catch turns into the generic error dialog.
					JSONObject resultJsonObject = new JSONObject(result);
					// parse your json result
					status = resultJsonObject.getString("status");

					try {
						// Status matching ignores case. On success, the server's message is shown
						// in a dialog that can only be closed with its OK button.
						if (status.equalsIgnoreCase("SUCCESS")) {
							String message = GeneralUtils.getStringOrEmpty(resultJsonObject, "message");
							final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							Order_Master_Card.this);
							alertDialog.setTitle(getString(R.string.app_name));
							alertDialog.setMessage(message);
							alertDialog.setCancelable(false);
							alertDialog.setIcon(R.drawable.ic_launcher);
							alertDialog.setPositiveButton(getString(R.string.OK_STRING),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});

							AlertDialog dialog = alertDialog.create();
							dialog.show();

						} else if (status.equalsIgnoreCase("FAILURE")) {
							String message = GeneralUtils.getStringOrEmpty(resultJsonObject, "message");
							GeneralUtils.showSingletonDialog(Order_Master_Card.this, message);
						}else{
							// Any other status value gets the generic error message.
							GeneralUtils.showSingletonDialog(Order_Master_Card.this, getString(R.string.SOMETHING_WENT_WRONG_MSG));
						}
					} catch (Exception exp) {
						GeneralUtils.logException(exp);
						GeneralUtils.showSingletonDialog(Order_Master_Card.this, getString(R.string.SOMETHING_WENT_WRONG_MSG));
					}

				} catch (JSONException exp) {
					GeneralUtils.logException(exp);
					GeneralUtils.showSingletonDialog(Order_Master_Card.this, getString(R.string.SOMETHING_WENT_WRONG_MSG));
				}
			}
		}, AppState.authHeader,postParams);
	}



	/**
	 * Pausing closes the dialog, so a reply that arrives after the user leaves finds nothing to
	 * cancel.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		dismissProgress();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgress();
	}

	/**
	 * Dismisses and clears the shared dialog only if it is showing; a dialog that exists but is
	 * hidden stays referenced.
	 */
	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}


	/**
	 * The title is built with the app name inserted, and the toolbar's up arrow is routed to
	 * onBackPressed by onOptionsItemSelected.
	 */
	private void setupToolbar()
    {
        Toolbar toolbar = (Toolbar)findViewById(R.id.titlelayout_order_master_card);

        setSupportActionBar(toolbar);

        if(getSupportActionBar()!=null)
        {
            getSupportActionBar().setTitle(GeneralUtils.getStringWithAppName(this,R.string.apply_mastercard_heading));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * The home case runs the back behavior, but the method still returns the superclass result.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Opens the picker seeded with the date already in the field, or with today's date when the
     * field is empty. The fragment is given the field to write its result into.
     */
    private void showDatePicker()
    {
        String dateFromScreen = dobField.getText().toString();
        if (!dobField.getText().toString().equals("")){
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");

            try {
                // Expects day-month-year with dashes, which matches the form the whitespace
                // stripping in validateAndSubmit produces.
                dobDate = formatter.parse(dateFromScreen);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            final Calendar startdate = Calendar.getInstance();
            startdate.setTime(dobDate);
            dobDay = startdate.get(Calendar.DAY_OF_MONTH);
            // For "12-05-1990" this gives day 12, month 4 and year 1990, because Calendar months
            // start at zero.
            dobMonth = startdate.get(Calendar.MONTH);
            dobYear = startdate.get(Calendar.YEAR);
            DatePickerFragmentFor_Dialog newFragment = new DatePickerFragmentFor_Dialog(dobField,dobDay,dobMonth,dobYear);
            newFragment.show(getSupportFragmentManager(), "datePicker");
        }
        else{
            // With no date entered, the picker opens on today's date in the device time zone.
            final Calendar c = Calendar.getInstance();
            dobYear = c.get(Calendar.YEAR);
            dobMonth = c.get(Calendar.MONTH) ;
            dobDay = c.get(Calendar.DAY_OF_MONTH);
            DatePickerFragmentFor_Dialog newFragment = new DatePickerFragmentFor_Dialog(dobField,dobDay,dobMonth,dobYear);
            newFragment.show(getSupportFragmentManager(), "datePicker");
        }
    }

    /**
     * After the normal back handling, finishes the screen and plays a slide-in-from-left
     * transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        ActivityTransitions.slideInFromLeft(this);
    }


}
