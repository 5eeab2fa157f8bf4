/*
 * Edits the signed-in user's bank payout details. The screen is filled from the local database,
 * and the entered values are checked, posted to the server and, on a successful reply, written
 * back to the database. onCreateView binds the views and loads userManager and userInfo, which
 * submitUpdate needs later. A tap on submit runs onClick, which copies the trimmed inputs into
 * fields and calls submitUpdate if they pass. The server callback stores status and message in
 * fields that showResultDialog then reads, so the callback must set them before the dialog is
 * shown.
 */
package com.velderen.left_menu.details;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.api.ApiService;
import app.database.DatabaseManager;
import app.database.model.LoginCredentials;
import app.database.model.UserAccount;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;

import com.koushikdutta.async.http.BasicNameValuePair;
import com.koushikdutta.async.http.NameValuePair;

import com.velderen.LadyCash.NL.R;
import com.velderen.flavour_general.MinorConstants;
import com.velderen.general.AppState;
import com.velderen.general.FeatureFlags;
import com.velderen.general.GeneralUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BankTabFragment extends Fragment implements View.OnClickListener {
    EditText accountNameInput;
    EditText ibanInput;
    EditText bicInput;
    EditText cityInput;
    TextView accountNameLabel;
    TextView ibanLabel;
    TextView bicLabel;
    TextView cityLabel;

    /**
     * Static, so one progress dialog reference is shared by every instance of this class.
     * submitUpdate replaces it on each submit, and the callback dismisses whichever dialog it
     * refers to at that moment.
     */
    public static ProgressDialog progressDialog;
    CardView bicCard;
    DatabaseManager userManager;

    /**
     * accountName, iban, city and bic hold the trimmed inputs captured by onClick. submitUpdate
     * and its callback read them later, so they hold the values from the last tap.
     */
    String accountName;
    String iban;
    String city;
    String bic;
    /**
     * status and message are written by the server callback and read by showResultDialog. status
     * stays null until a reply has been parsed.
     */
    String status;
    String message;

    LoginCredentials userInfo;
    Button submitButton;

    /**
     * BIC presence and format are checked in onClick only when this is true. It starts false, and
     * the BIC card is hidden in onCreateView.
     */
    Boolean bicRequired = false;

    private void bindListeners() {
        submitButton.setOnClickListener(this);
    }

    /**
     * Displays the result of the bank details update.
     */
    private void showResultDialog()
    {
        // Connectivity is checked again here, after the reply arrives, so a connection lost in the
        // meantime shows the no-internet message instead of the result.
        if (NetworkUtils.isOnline( getActivity() ))
        {
            //User is online.
            try
            {
                // If the reply could not be parsed before status was set, status may be null. The
                // call then throws, and the catch below shows the generic error.
                if (status.equalsIgnoreCase( "SUCCESS" ))
                {
                    //Prepare the dialog now.
                    AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
                    builder.setTitle( getString( R.string.app_name ) );
                    builder.setMessage( message );
                    builder.setCancelable( false );
                    builder.setIcon( R.drawable.ic_launcher );
                    builder.setPositiveButton( getString( R.string.OK_STRING ), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick( DialogInterface dialog, int which )
                        {
                            dialog.cancel();
                        }
                    } );
                    Dialog resultInfoDialog = builder.create();
                    resultInfoDialog.show();
                }
                else if (status.equalsIgnoreCase( "FAILURE" ))
                {
                    GeneralUtils.showSingletonDialog( getActivity(), message );
                }
                else
                {
                    // Any status other than SUCCESS or FAILURE gives the generic error message.
                    GeneralUtils.showSingletonDialog( getActivity(), getString( R.string.SOMETHING_WENT_WRONG_MSG ) );
                }
            }
            catch (Exception e)
            {
                GeneralUtils.logException( e );

                GeneralUtils.showSingletonDialog( getActivity(), getString( R.string.SOMETHING_WENT_WRONG_MSG ) );
            }
        }
        else
        {
            //Internet not available.
            GeneralUtils.showSingletonDialog( getActivity(), getString( R.string.INTERNET_NOT_FOUND_MSG ) );
        }
    }

    private void applyTypeface() {
        accountNameInput.setTypeface(GeneralUtils.getRegularTypeface(getActivity()));
        ibanInput.setTypeface(GeneralUtils.getRegularTypeface(getActivity()));
        bicInput.setTypeface(GeneralUtils.getRegularTypeface(getActivity()));
        cityInput.setTypeface(GeneralUtils.getRegularTypeface(getActivity()));
        accountNameLabel.setTypeface(GeneralUtils.getRegularTypeface(getActivity()));
        ibanLabel.setTypeface(GeneralUtils.getRegularTypeface(getActivity()));
        bicLabel.setTypeface(GeneralUtils.getRegularTypeface(getActivity()));
        cityLabel.setTypeface(GeneralUtils.getRegularTypeface(getActivity()));
    }

    private void submitUpdate()
    {
        ArrayList<NameValuePair> params = new ArrayList<>();

        // The dialog is shown before the request and dismissed only by the callback, so it stays
        // up for the whole round trip.
        progressDialog = new ProgressDialog( getActivity() );
        progressDialog.setMessage( getString( R.string.UPDATING_USER_INFO_LOADING_STRING ) );
        progressDialog.setIndeterminate( true );
        progressDialog.show();

        //Add parameters to the request.
        params.add( new BasicNameValuePair( "info_type", "updatebank" ) );
        // userInfo comes from the login stored in the database, loaded in onCreateView. Its
        // username is sent as the email parameter.
        params.add( new BasicNameValuePair( "email", userInfo.username ) );
        params.add( new BasicNameValuePair( "bacs_acc_name", accountName ) );
        // The BIC is sent only when the BIC feature flag is on. The same flag decides at the store
        // step whether the entered BIC or an empty string is saved.
        if(GeneralUtils.getStaticBoolean(MinorConstants.class,FeatureFlags.BIC_CODE)){
            params.add(new BasicNameValuePair("bacs_bic_code", bic));
        }
        // Only the account number parsed out of the IBAN is sent, not the full IBAN. valueOf
        // throws on an IBAN it cannot parse, but onClick lets only IBANs that pass
        // IbanUtil.isValid reach this point.
        params.add( new BasicNameValuePair( "bacs_acc_number", org.iban4j.Iban.valueOf( iban ).getAccountNumber() ) );
        // The city is sent under the woonplaats key.
        params.add( new BasicNameValuePair( "woonplaats", city ) );
        params.add( new BasicNameValuePair( "os", "android" ) );

        //Call the API service.
        new ApiService( getActivity() ).postWithParams(new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                String response = (String) result;
                try
                {
                    JSONObject jsonResponseObject = new JSONObject( response );
                    String returnedStatus;
                    AppState.authHeader.equalsIgnoreCase("");
                    // getString throws JSONException when status is missing, which leaves the
                    // status field unchanged. The result dialog below is still shown.
                    returnedStatus = jsonResponseObject.getString( "status" );
                    status = returnedStatus;
                    // The local copy is updated only on SUCCESS, so a rejected update leaves the
                    // stored details as they were.
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        message = jsonResponseObject.getString("message");
                        if(GeneralUtils.getStaticBoolean(MinorConstants.class,FeatureFlags.BIC_CODE))
                            userManager.updateBankDetails(iban, accountName, bic, city);
                        else
                            userManager.updateBankDetails(iban, accountName, "", city);
                    }
                    else if (status.equalsIgnoreCase("FAILURE")) {
                        message = jsonResponseObject.getString("message");
                    }
                }
                catch (JSONException e)
                {
                    GeneralUtils.logException( e );
                }

                // The result dialog is shown before the progress dialog is dismissed, and only
                // while the user is still on the screen.
                if (isAdded())
                    showResultDialog();

                //Remove the progress dialog.
                try
                {
                    // The null and isShowing checks, together with the catch, let this step pass
                    // quietly if the dialog is already closed. Anything it throws is only printed.
                    if (progressDialog != null && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }


            }
        }, params);

    }

    /**
     * Validates the input and submits the bank details.
     */
    @Override
    public void onClick( View v)
    {
        // An offline tap stops here, before any input is read or validated.
        if(!NetworkUtils.isOnline(getActivity())) {
            GeneralUtils.showSingletonDialog(getActivity(), getString(R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }
        String errorMessage = "";
        boolean inputsAreValid = true;
        accountName = accountNameInput.getText().toString().trim();
        iban = ibanInput.getText().toString().trim();
        city = cityInput.getText().toString().trim();
        bic = bicInput.getText().toString().trim();
        boolean accountNumberInvalid = false;
        // Any exception from the prefix check or the IBAN check counts as an invalid account
        // number rather than failing the whole tap.
        try{
            if(!GeneralUtils.hasSupportedPrefix(iban) || !org.iban4j.IbanUtil.isValid( iban )) {
                accountNumberInvalid = true;
            }
        } catch (Exception e){
            GeneralUtils.logException(e);
            accountNumberInvalid = true;
        }
        // Checks run in a fixed order and only the first failure is reported, so errorMessage
        // holds a single message: a name "Al" with a bad IBAN shows just the account-name error.
        // Names need at least three characters after trimming, so "Ann" passes and "Al" fails.
        if(accountName.length() < 3) {
            inputsAreValid = false;
            errorMessage += getString(R.string.INVALID_ACCOUNT_NAME_STRING);
        } else if( accountNumberInvalid) {
            inputsAreValid = false;
            errorMessage += getString(R.string.INVALID_ACCOUNT_NUMBER_STRING);
        }
        else if(bic.length() == 0 && bicRequired) {
            inputsAreValid = false;
            errorMessage += getString(R.string.ENTER_BIC_CODE_STRING);
        } else if(!GeneralUtils.isValidBic(bic) && bicRequired) {
            inputsAreValid = false;
            errorMessage += getString(R.string.INVALID_BIC_CODE_STRING);
        }
        else if(city.length() == 0) {
            inputsAreValid = false;
            errorMessage += getString(R.string.ENTER_CITY_STRING);
        }
        else if(!GeneralUtils.isLettersOnly(city)) {
            inputsAreValid = false;
            errorMessage += getString(R.string.ENTER_VALID_CITY_CHARACTERS_STRING);
        }

        if(inputsAreValid) {
            submitUpdate();
        }
        else {
            GeneralUtils.showSingletonDialog(getActivity(), errorMessage);
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        final View view = inflater.inflate( R.layout.fragment_update_bank_detail_bank_tab, container, false );
        findViews(view);
        applyTypeface();
        bindListeners();
        // userManager must be set before the next two calls. userInfo is kept for the email
        // parameter in submitUpdate.
        userManager = DatabaseManager.getInstance(getActivity().getApplicationContext());
        bicCard.setVisibility(View.GONE);
        userInfo = userManager.getLogin();
        // The inputs are prefilled from the signed-in user's stored account, and bicInput is
        // filled even though its card is hidden.
        populateFields(userManager.getSignedUser());

        return view;
    }

    private void populateFields(UserAccount user){
        accountNameInput.setText( user.accountTitle);
        ibanInput.setText( user.accountNumber );
        bicInput.setText( user.bic);
        cityInput.setText( user.city);
    }

    private void findViews(View view){
        accountNameInput = (EditText) view.findViewById(R.id.et_fragment_update_cashout_name);
        ibanInput = (EditText) view.findViewById(R.id.et_fragment_update_cashout_iban);
        bicInput = (EditText) view.findViewById(R.id.et_fragment_update_cashout_bic);
        cityInput = (EditText) view.findViewById(R.id.et_fragment_update_cashout_city);
        submitButton = (Button) view.findViewById(R.id.btn_fragment_update_cashout_submit);
        bicCard = (CardView) view.findViewById(R.id.card_fragment_update_cashout_bic);
        accountNameLabel = (TextView) view.findViewById(R.id.txt_fragment_update_cashout_name);
        ibanLabel = (TextView) view.findViewById(R.id.txt_fragment_update_cashout_iban);
        bicLabel = (TextView) view.findViewById(R.id.txt_fragment_update_cashout_bic);
        cityLabel = (TextView) view.findViewById(R.id.txt_fragment_update_cashout_city);
    }
}
