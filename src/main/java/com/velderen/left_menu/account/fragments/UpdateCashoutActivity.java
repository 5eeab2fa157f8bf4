/*
 * Collects bank payout details for a cashout. It fills name, IBAN and city from the signed-in user
 * and offers the amounts listed in the CashoutLimitItem passed in the intent. On submit it
 * validates the form and builds a CashoutRequest. Users signed in through Facebook or Google
 * submit directly; everyone else first gets a ConfirmDialog, whose SecurityDialogListener
 * callbacks submit once the password is confirmed. submitCashout shows a blocking progress dialog,
 * sends the request and displays the server's message, and the progress dialog lives in a static
 * field that is dismissed on pause and destroy.
 */
package com.velderen.left_menu.account.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import app.database.DatabaseManager;
import app.database.model.CashoutLimitItem;
import app.database.model.CashoutRequest;
import app.database.model.LoginCredentials;
import app.database.model.UserAccount;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;
import app.api.ApiService;

import app.dialogs.SecurityDialogListener;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ConfirmDialog;
import com.velderen.general.GeneralUtils;
import com.velderen.helper.ActivityTransitions;

import org.iban4j.IbanUtil;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCashoutActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener,
        View.OnClickListener, SecurityDialogListener {

    private Toolbar toolbar;
    EditText nameField, ibanField, cityField;
    Spinner amountSpinner;
    Button submitButton;

    /**
     * payType is not reassigned in this class, so every request built here carries "bank".
     */
    String amount, accountName, iban, city, payType = "bank";

    /**
     * amountLabels holds the formatted spinner texts and amountValues holds the raw amountsCsv
     * strings at the same index; onClick uses that shared index to map a selected label back to
     * its raw value.
     */
    String[] amountLabels, amountValues;

    CashoutRequest cashoutRequest;

    DatabaseManager session;
    LoginCredentials paymentInfo;
    UserAccount user;
    CashoutLimitItem limitItem;

    Boolean signedFromFacebook = false;

    private ProgressBar progressBar;

    /**
     * Static, so it is shared across instances; dismissProgressDialog clears it only when it is
     * showing.
     */
    public static ProgressDialog progressDialog = null;

    String paymentMethodName, confirmationText;

    ConfirmDialog confirmDialog;

    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_update_cashout);

        // Must come first: populateForm reads amountsCsv from limitItem, and setupToolbar, called
        // from findViews, reads the title extra.
        readLimitItem();

        findViews();

        // user and paymentInfo must be loaded before populateForm, onClick and showConfirmDialog
        // read them.
        session = DatabaseManager.getInstance(this);
        user = session.getSignedUser();
        paymentInfo = session.getLogin();

        bindListeners();

        applyTypefaces();

        populateForm();

    }

    private void bindListeners() {
        amountSpinner.setOnItemSelectedListener(this);

        submitButton.setOnClickListener(this);
    }

    private void populateForm() {

        context = UpdateCashoutActivity.this;
        confirmationText = GeneralUtils.getStringWithAppName(context, R.string.txt_payout_confirmation);
        nameField.setText(user.accountTitle);
        ibanField.setText(user.accountNumber);
        cityField.setText(user.city);

        // Splitting "10,25,50" gives three entries, and each must parse as a float or
        // Float.parseFloat below throws during onCreate; a single value can therefore never
        // contain a comma.
        amountLabels = limitItem.amountsCsv.split(",");

        // Copied before the loop below overwrites amountLabels in place, so amountValues keeps
        // "10" while amountLabels[0] becomes its formatted text.
        amountValues = Arrays.copyOf(amountLabels, amountLabels.length);

        for (int i = 0; i < amountLabels.length; i++) {
            amountLabels[i] = GeneralUtils.formatCurrency(this, "", Float.parseFloat(amountLabels[i]), 3);
        }

        ArrayAdapter<String> adapterAmount = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, amountLabels);
        adapterAmount
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        amountSpinner.setAdapter(adapterAmount);

        // One request per screen; each valid submit overwrites its fields.
        cashoutRequest = new CashoutRequest();
    }

    private void readLimitItem() {
        Intent intent = getIntent();

        limitItem = (CashoutLimitItem) intent.getSerializableExtra("cashoutLimitItemDetail");
    }

    private void applyTypefaces() {
        submitButton.setTypeface(GeneralUtils.getBoldTypeface(this));
        nameField.setTypeface(GeneralUtils.getRegularTypeface(this));
        ibanField.setTypeface(GeneralUtils.getRegularTypeface(this));
        cityField.setTypeface(GeneralUtils.getRegularTypeface(this));

    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);

        setupToolbar();

        amountSpinner = (Spinner) findViewById(R.id.sp_fragment_update_cashout_amount);

        nameField = (EditText) findViewById(R.id.et_fragment_update_cashout_name);
        ibanField = (EditText) findViewById(R.id.et_fragment_update_cashout_iban);
        cityField = (EditText) findViewById(R.id.et_fragment_update_cashout_city);

        LinearLayout progressContainer = (LinearLayout) findViewById(R.id.fragment_update_cashout_progress_container);

        submitButton = (Button) findViewById(R.id.btn_fragment_update_cashout_submit);


        progressBar = (ProgressBar) findViewById(R.id.fragment_update_cashout_progress_bar);
        progressBar.getIndeterminateDrawable()
                .setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also run from onPause, so leaving the screen mid-request removes the dialog and nulls
        // the static field.
        dismissProgressDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissProgressDialog();
    }

    private void setupToolbar() {

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the normal back handling, API 21 and newer finish through the transition-aware
        // call, while older versions finish with a slide-in-from-left animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportFinishAfterTransition();
        } else {
            finish();
            ActivityTransitions.slideInFromLeft(this);
        }
    }


    @Override
    public void onClick(View v) {
        // Nothing is checked while offline; only the no-internet dialog appears.
        if (NetworkUtils.isOnline(UpdateCashoutActivity.this)) {
            String checkString = "";

            // The non-short-circuit | evaluates both getters; if either is null, the method
            // returns with the enter-first-name dialog before the form is read.
            if (user.getFirstName() == null | user.getBankAccount() == null) {
                GeneralUtils.showSingletonDialog(UpdateCashoutActivity.this, GeneralUtils.getStringWithAppName(this, R.string.ENTER_FIRST_NAME_STRING));
                return;
            }

            boolean validInput = true;

            // Maps the selected label back to its raw value: selecting the label at index 1 of
            // "10,25,50" parses amountValues[1] and sets amount to "25.0". If parsing fails,
            // amount keeps the label text.
            if (amountSpinner.getSelectedItem() != null) {
                amount = amountSpinner.getSelectedItem().toString();
                for (int i = 0; i < amountLabels.length; i++) {
                    if (amountSpinner.getSelectedItem().toString()
                            .equalsIgnoreCase(amountLabels[i])) {
                        try {
                            amount = Float.valueOf(Float.parseFloat(amountValues[i].trim()) * 1f)
                                    .toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // With no selection the amount is 0.0, which passes the balance check for any
                // balance of zero or more.
                amount = "0.0";
            }

            accountName = nameField.getText().toString().trim();
            iban = ibanField.getText().toString().trim();
            city = cityField.getText().toString().trim();

            boolean invalidIban = false;
            try {
                // The IBAN needs a prefix accepted by hasSupportedPrefix and must pass iban4j
                // validation; any exception during either check also marks it invalid.
                if (!GeneralUtils.hasSupportedPrefix(iban) || !IbanUtil.isValid(iban)) {
                    invalidIban = true;
                }
            } catch (Exception e) {
                invalidIban = true;
            }

            float amountValue;

            try {
                // Commas become points so that a label-style amount such as "12,5" parses as 12.5;
                // anything unparseable counts as 0.
                amountValue = Float.parseFloat(amount.replace(',', '.'));
            } catch (Exception e) {
                amountValue = 0;
            }

            // Checks stop at the first failure. Name, IBAN and city problems set an inline field
            // error and return at once, while an empty amount or one above the balance is
            // collected into checkString and shown in a dialog below. A name needs at least 3
            // characters, and a city must be non-empty and pass isLettersOnly.
            if (amount.length() == 0) {

                checkString += getString(R.string.ENTER_CASHOUT_STRING);
                validInput = false;
            } else if (accountName.length() == 0 || accountName.length() < 3) {

                nameField.setError(GeneralUtils.getStringWithAppName(this, R.string.INVALID_ACCOUNT_NAME_STRING));
                return;
            } else if (iban.length() == 0 || invalidIban) {

                ibanField.setError(GeneralUtils.getStringWithAppName(this, R.string.INVALID_ACCOUNT_NUMBER_STRING));

                return;

            } else if (city.length() == 0) {

                cityField.setError(GeneralUtils.getStringWithAppName(this, R.string.ENTER_CITY_STRING));
                return;

            } else if (!GeneralUtils.isLettersOnly(city)) {

                cityField.setError(GeneralUtils.getStringWithAppName(this, R.string.ENTER_VALID_CITY_CHARACTERS_STRING));
                return;

            } else if (amountValue > user.getBalance()) {
                // An amount equal to the balance passes; only a larger one is refused, so 25.0
                // against a balance of 20 shows this error.
                checkString += getString(R.string.EURO_CASHOUT_MINIMUM_CASH_ERROR_STRING);
                validInput = false;
            }

            if (validInput) {
                cashoutRequest.iban = iban;
                cashoutRequest.accountName = accountName;
                cashoutRequest.payType = this.payType;
                cashoutRequest.city = city;
                cashoutRequest.amount = amount;

                DatabaseManager session = DatabaseManager.getInstance(this);

                // Facebook and Google sign-ins submit at once; any other sign-in must confirm with
                // a password through ConfirmDialog first.
                if (session.hasSignViaFacebook()) {
                    submitCashout();

                } else if (session.hasSignViaGoogle()) {
                    submitCashout();
                } else {
                    showConfirmDialog();
                }

            } else {
                GeneralUtils.showSingletonDialog(UpdateCashoutActivity.this, checkString);
            }
        } else {
            GeneralUtils.showSingletonDialog(UpdateCashoutActivity.this, getString(R.string.INTERNET_NOT_FOUND_MSG));
        }

    }

    private void showConfirmDialog() {
        // The dialog receives the stored login identifier, the chosen amount and the confirmation
        // text; its outcome comes back through the SecurityDialogListener methods below.
        paymentMethodName = paymentInfo.identifier;
        confirmDialog = new ConfirmDialog(this, context, paymentMethodName, amount, confirmationText);
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        confirmDialog.show();
    }

    private void submitCashout() {

        ApiService apiService = new ApiService(UpdateCashoutActivity.this);
        // The dialog is shown and made non-cancelable before the online check, so both branches
        // below cancel it themselves.
        progressDialog = new ProgressDialog(UpdateCashoutActivity.this);
        progressDialog
                .setMessage(getString(R.string.REQUEST_CASHOUT_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        if (NetworkUtils.isOnline(UpdateCashoutActivity.this)) {
            apiService.requestCashout(new ParseCallback() {

                @Override
                public void onParsed(Object result) {
                    String status = "";
                    String message = "";

                    try {
                        // If onPause has already dismissed the dialog and cleared the field, this
                        // call throws on null and the exception is only printed; the response is
                        // still shown after it.
                        progressDialog.cancel();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        // SUCCESS and FAILURE both read the optional message field; a parse error
                        // leaves status empty, and the generic error dialog appears below.
                        JSONObject jObject = new JSONObject((String) result);
                        status = jObject.getString("status");

                        if (status.equalsIgnoreCase("SUCCESS")) {
                            message = GeneralUtils.getStringOrEmpty(jObject,"message");
                        } else if (status.equalsIgnoreCase("FAILURE")) {
                            message = GeneralUtils.getStringOrEmpty(jObject,"message");
                        }
                    } catch (JSONException jsonErr) {
                        GeneralUtils.logException(jsonErr);
                    }

                    try {
                        if (status.equalsIgnoreCase("SUCCESS")) {
                            GeneralUtils.showSingletonDialog(UpdateCashoutActivity.this,message);
                        } else if (status.equalsIgnoreCase("FAILURE")) {
                            GeneralUtils.showSingletonDialog(UpdateCashoutActivity.this,message);
                        } else {
                            GeneralUtils.showSingletonDialog(UpdateCashoutActivity.this,getString(R.string.SOMETHING_WENT_WRONG_MSG));
                        }
                    } catch (Exception exx) {
                        GeneralUtils.logException(exx);
                        GeneralUtils.showSingletonDialog(UpdateCashoutActivity.this,getString(R.string.SOMETHING_WENT_WRONG_MSG));
                    }
                }
            }, cashoutRequest);
        } else {
            try {
                progressDialog.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            GeneralUtils.showSingletonDialog(UpdateCashoutActivity.this,getString(R.string.INTERNET_NOT_FOUND_MSG));
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


    private void dismissProgressDialog() {
        // A dialog that is not showing is left in the field untouched.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    //SecurityDialogListener override methods
    @Override
    public void onDialogCancel() {
        // confirmDialog is created in showConfirmDialog, and these callbacks arrive only after it.
        confirmDialog.cancel();
    }

    @Override
    public void onPasswordConfirmed() {
        // Closes the dialog and sends the request that onClick filled in.
        confirmDialog.cancel();
        submitCashout();
    }

    @Override
    public void onWrongPassword() {
        // The confirm dialog stays open, so the user can try the password again.
        GeneralUtils.showSingletonDialog(context,GeneralUtils.getStringWithAppName(context, R.string.err_wrong_current_password));
    }

    @Override
    public void onPasswordMissing() {
        GeneralUtils.showSingletonDialog(context,GeneralUtils.getStringWithAppName(context, R.string.lbl_security_popup_enterYourPassword));
    }
}
