/*
 * Screen shown while a new account waits for email confirmation. On creation it stores a
 * shared-preference flag marking the confirmation phase, and the check button shows a progress
 * dialog and loads the user profile from the server. On success the status fields from the
 * response are copied onto the locally stored signed-in user, which is then saved and reported;
 * the phase flag is removed, RESULT_OK is set, and a dialog closes the screen once the user
 * acknowledges it. A failure response shows the server's message in place, and any other status
 * shows a generic error dialog.
 */
package com.velderen.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.ApiService;
import app.database.DatabaseManager;
import app.database.model.UserAccount;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.GeneralUtils;

public class RegistrationConfirmation extends AppCompatActivity {


    Button checkButton;
    TextView statusText;

    RelativeLayout logoContainer;
    /**
     * Assigned in savePhaseFlag during onCreate, and handleResponse uses it to clear the flag.
     */
    SharedPreferences preferences;



    private void setListeners() {
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConfirmation();
            }
        });
    }

    private void checkConfirmation() {
        showProgress();
        fetchStatus();
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
        statusText = (TextView) findViewById(R.id.tv_registration_conformation);
        TextView mTitle = toolbar.findViewById(R.id.toolbar_title);

        checkButton = findViewById(R.id.check_for_conformation);
        logoContainer = findViewById(R.id.logo_container);
    }

    private void fetchStatus() {
        new ApiService(this).loadUserProfile(new ParseCallback() {
            @Override
            public void onParsed(Object response) {
                handleResponse((UserAccount) response);
            }
        });
    }

    /**
     * Dismisses the dialog opened by showProgress, so it expects checkConfirmation to have started
     * the request. The response must be non-null, because its status is read at once.
     */
    protected void handleResponse(UserAccount response) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        switch (response.status) {
            case SUCCESS:
                DatabaseManager userRepository = DatabaseManager.getInstance(getApplicationContext());
                UserAccount userAccount;
                try {
                    // Only the confirmation-related fields are taken from the response, and the
                    // rest of the stored profile is kept. If any step here throws, the error is
                    // printed and the flow still clears the flag and reports success.
                    userAccount = userRepository.getSignedUser();


                    userAccount.setAccountStatus(response.getAccountStatus());
                    userAccount.setAccountType(response.getAccountType());
                    userAccount.setConfirmationDate(response.getConfirmationDate());
                    userRepository.saveUserData(userAccount);
                    GeneralUtils.sendUserTags(userAccount.getUserId(), userAccount.getUserName(), userAccount.gender, userAccount.birthDate, userAccount.city, userAccount.country);
                    GeneralUtils.notifyUser(userAccount.getFirstName(), userAccount.getLastName(), userAccount.getUserId(), userAccount.getUserName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Removing the key, rather than writing false, makes any later read of it fall
                // back to its default value.
                preferences.edit().remove(GeneralUtils.getStringWithAppName(this, R.string.SP_IS_CONFORMATION_PHASE)).apply();
                // Set before the dialog appears, so the result is already in place whenever the
                // user dismisses it and finish() runs.
                setResult(RESULT_OK);
                showRegistrationDialog();
                break;


            case FAILURE:
                // The user stays on this screen and can press the button again.
                statusText.setText(response.message);
                break;

            default:
                GeneralUtils.showSingletonDialog(this,
                        GeneralUtils.getStringWithAppName(this, R.string.SOMETHING_WENT_WRONG_MSG));
                break;
        }
    }


    Toolbar toolbar;

    private void showProgress() {
        // A new dialog is created for every check, so the field always refers to the one shown for
        // the current request.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage(GeneralUtils.getStringWithAppName(this, R.string.PROCESSING_LOADING_STRING));
        progressDialog.show();
    }

    private void savePhaseFlag() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Written with apply(), so the flag is saved asynchronously, and it remains until a
        // successful check removes it.
        preferences.edit().putBoolean(GeneralUtils.getStringWithAppName(this, R.string.SP_IS_CONFORMATION_PHASE), true).apply();
    }


    ProgressDialog progressDialog;


    private void setupToolbar() {
        try {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("");
            }
            // The recoloring depends on the app name, and any failure is printed while the default
            // background stays.
            if ( (GeneralUtils.getStringWithAppName(this, R.string.app_name)).equalsIgnoreCase("partner.example")){
                logoContainer.setBackgroundColor(GeneralUtils.getColor(this,R.color.colorPrimary));
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_registration_confirmation);

        getIntent().getStringExtra("email");

        bindViews();

        setupToolbar();
        // The order matters here: savePhaseFlag assigns preferences, which handleResponse later
        // needs, and setListeners comes last so that no check can start before that assignment.
        savePhaseFlag();
        setListeners();

    }


    private void showRegistrationDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle(GeneralUtils.getStringWithAppName(this, R.string.app_name));

        alertDialogBuilder.setMessage(GeneralUtils.getStringWithAppName(this, R.string.ACCOUNT_REGISTRATION_STRING));

        // The dialog is not cancelable, so the OK button is the only way out, and that button
        // finishes the screen.
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setIcon(R.drawable.ic_launcher);
        alertDialogBuilder.setPositiveButton(GeneralUtils.getStringWithAppName(this, R.string.OK_STRING),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                        finish();

                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }
}
