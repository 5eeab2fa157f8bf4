package com.velderen.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.auth.RegistrationTask;
import app.database.DatabaseManager;
import app.endpoints.ApiEndpoints;
import app.endpoints.NetworkUtils;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;

/**
 * Sign-up screen: e-mail, password and the choice to receive offers, checked as the login screen
 * checks them, then handed to RegistrationTask. A new account goes on to RegistrationConfirmation
 * (request code 13); a known one is signed in and routed by the splash screen.
 */
public class Registration extends AppCompatActivity implements View.OnClickListener {

    private EditText emailField;
    private EditText passwordField;
    private CheckBox agreeToOffers;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        ApiEndpoints.useProductionUrls();

        toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(R.string.REGISTRATION_SCREEN_TITLE);

        emailField = (EditText) findViewById(R.id.et_registration_email);
        passwordField = (EditText) findViewById(R.id.et_registration_password);
        agreeToOffers = (CheckBox) findViewById(R.id.cb_registration_agree_offers);
        findViewById(R.id.btn_registration_signup).setOnClickListener(this);
        findViewById(R.id.tv_registration_login).setOnClickListener(this);
        findViewById(R.id.tv_registration_terms).setOnClickListener(this);
    }

    /**
     * Same checks, in the same order, as Login: offline, empty e-mail, empty password, password
     * length outside 6-20, invalid e-mail. Only the first failure is shown.
     */
    private boolean validateInputs() {
        if (!NetworkUtils.isOnline(this)) {
            GeneralUtils.showSnackbar(this, toolbar,
                    GeneralUtils.getStringWithAppName(this, R.string.INTERNET_NOT_FOUND_MSG), Toast.LENGTH_SHORT);
            return false;
        }
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();
        if (email.length() == 0) {
            emailField.setError(GeneralUtils.getStringWithAppName(this, R.string.ENTER_USERNAME_STRING));
        } else if (password.length() == 0) {
            passwordField.setError(GeneralUtils.getStringWithAppName(this, R.string.ENTER_PASSWORD_STRING));
        } else if (password.length() < 6 || password.length() > 20) {
            passwordField.setError(GeneralUtils.getStringWithAppName(this, R.string.PASSWORD_LENGTH_STRING));
        } else if (!GeneralUtils.isValidEmail(email)) {
            emailField.setError(GeneralUtils.getStringWithAppName(this, R.string.INVALID_USERNAME_STRING));
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_registration_signup) {
            if (validateInputs()) {
                new RegistrationTask(this, emailField.getText().toString(), passwordField.getText().toString(),
                        agreeToOffers.isChecked() ? 1 : 0);
            }
        } else if (view.getId() == R.id.tv_registration_terms) {
            Intent terms = new Intent(this, Privacy.class);
            terms.putExtra("Class", GeneralUtils.getStringWithAppName(this, R.string.TERMS_CONDITIONS_SCREEN_TITLE));
            startActivity(terms);
        } else {
            startActivity(new Intent(this, Login.class));
            finish();
        }
    }

    /**
     * Request code 13 is RegistrationConfirmation: RESULT_OK restarts through the splash screen;
     * anything else clears the signed-in state, as Login does.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 13) {
            if (resultCode == RESULT_OK) {
                setResult(1);
                startActivity(new Intent(this, SplashScreen.class));
                finish();
            } else {
                setResult(2);
                DatabaseManager.getInstance(getApplicationContext()).resetSignedIn();
                AppState.userId = 0;
            }
        }
    }
}
