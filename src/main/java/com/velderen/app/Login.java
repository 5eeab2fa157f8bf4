/*
 * Login screen offering email and password sign-in, password reset, Facebook and Google sign-in,
 * and a link to registration. onCreate switches the endpoints to production, binds views, builds
 * the Google sign-in client and routes every button to onClick, which dispatches by view id. Email
 * login is checked locally for network, presence, a password length of 6 to 20 and email format
 * before LoginTask is created, while password reset needs only a valid email. Results from the
 * Google, Facebook and follow-up activities come back through onActivityResult, and Facebook login
 * outcomes arrive through the FacebookCallback methods.
 */
package com.velderen.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.api.IpAddressFetcher;
import app.auth.LoginTask;
import app.auth.PasswordRequest;
import app.database.DatabaseManager;
import app.endpoints.ApiEndpoints;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;
import app.login.FacebookLoginManager;
import app.login.GoogleSignInHelper;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;
import com.velderen.helper.ActivityTransitions;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public class Login extends AppCompatActivity implements View.OnClickListener, FacebookCallback<LoginResult> {

    private EditText emailField;

    private EditText passwordField;

    private Button signInButton;

    private Button forgotPasswordButton;

    private Button facebookButton;

    private Button googleButton;

    private Button signUpButton;
    /**
     * Logo container, whose background bindViews recolors for one particular app name.
     */
    RelativeLayout layout;


    /**
     * Built in onCreate, and googleLogin takes its sign-in intent from it, so googleLogin depends
     * on onCreate having run.
     */
    GoogleSignInClient googleSignInClient;
    /**
     * Created on the first Google sign-in tap and reused on later taps.
     */
    ProgressDialog progressDialog;
    private Toolbar toolbar;


    private void showUsernameError(String message) {
        emailField.setError(message);
    }

    private void showPasswordError(String message) {
        passwordField.setError(message);
    }

    private void setClickListeners() {
        signUpButton.setOnClickListener(this);
        signInButton.setOnClickListener(this);
        forgotPasswordButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        googleButton.setOnClickListener(this);
    }

    private void bindViews() {
        layout=(RelativeLayout) findViewById(R.id.rlayout_loginlogolayout_activity_login);
        emailField = (EditText) findViewById(R.id.et_logintextfieldemail_activity_login);
        passwordField = (EditText) findViewById(R.id.et_logintextfieldpassword_activity_login);
        signInButton = (Button) findViewById(R.id.btn_loginbuttonsignin_activity_login);
        forgotPasswordButton = (Button) findViewById(R.id.btn_forgetpasswordbuttonsignin_activity_login);
        facebookButton = (Button) findViewById(R.id.btn_loginbuttonfacebook_activity_login);
        googleButton = (Button) findViewById(R.id.btn_loginbuttongoogle_activity_login);
        signUpButton = (Button) findViewById(R.id.signupbutton);
        // The recoloring is cosmetic, so any failure while reading the app name or color is
        // printed and the screen keeps the layout's default background.
        try {
            if ( (GeneralUtils.getStringWithAppName(this, R.string.app_name)).equalsIgnoreCase("partner.example")){
                layout.setBackgroundColor(GeneralUtils.getColor(this,R.color.colorPrimary));
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Used only on the password-reset path, so it checks the email alone because no password is
     * needed there. Empty or malformed input puts an error on the email field and returns false.
     */
    private boolean validateUsername() {
        String inputUsername = emailField.getText().toString();
        if (inputUsername.length() == 0 || !GeneralUtils.isValidEmail(inputUsername)) {
            showUsernameError(GeneralUtils.getStringWithAppName(this, R.string.ENTER_USERNAME_STRING));
            return false;
        }

        return true;
    }

    private boolean validateInputs() {
        boolean isValidated = false;
        try {


            if (!NetworkUtils.isOnline(this)) {

                GeneralUtils.showSnackbar(this, toolbar,
                        GeneralUtils.getStringWithAppName(this, R.string.INTERNET_NOT_FOUND_MSG),
                        Toast.LENGTH_SHORT);
                return false;

            }
            String inputUsername = emailField.getText().toString();
            String inputPassword = passwordField.getText().toString();

            if (inputUsername.length() == 0) {
                showUsernameError(GeneralUtils.getStringWithAppName(this, R.string.ENTER_USERNAME_STRING));
            } else if (inputPassword.length() == 0) {
                showPasswordError(GeneralUtils.getStringWithAppName(this, R.string.ENTER_PASSWORD_STRING));
            } else if (!(inputPassword.length() >= 6 && inputPassword.length() <= 20)) {
                showPasswordError(GeneralUtils.getStringWithAppName(this, R.string.PASSWORD_LENGTH_STRING));
            } else if (!GeneralUtils.isValidEmail(inputUsername)) {
                showUsernameError(GeneralUtils.getStringWithAppName(this, R.string.INVALID_USERNAME_STRING));
            } else {
                isValidated = true;
            }
        } catch (Exception e) {
            GeneralUtils.logException(e);
        }
        return isValidated;
    }

    private void attemptLogin() {
        if (validateInputs()) {
            login();
        }
    }

    /**
     * Facebook login starts only once a public IP is known. If AppState.publicIp is already set,
     * login starts at once; otherwise the IP is fetched first and login starts from the callback,
     * whatever that callback receives.
     */
    private void facebookLogin() {
        if (!NetworkUtils.isOnline(this)) {
            GeneralUtils.showSingletonDialog(this,
                    GeneralUtils.getStringWithAppName(this, R.string.INTERNET_NOT_FOUND_MSG));
        } else if (AppState.publicIp != null) {
            FacebookLoginManager.getInstance(this).login();
        } else {
            new IpAddressFetcher(this).fetchPublicIp(new ParseCallback() {
                @Override
                public void onParsed(Object response) {
                    FacebookLoginManager.getInstance(Login.this).login();
                }
            });
        }
    }

    private void forgotPassword() {
        if (validateUsername()) {
            String inputUsername = emailField.getText().toString();

            // The request does its work when it is constructed, and its reference is not kept.
            new PasswordRequest(this, inputUsername);
        }
    }

    private void login() {
        String inputUsername = emailField.getText().toString();
        String inputPassword = passwordField.getText().toString();

        // LoginTask also starts on construction, using the raw field values that validateInputs
        // has already checked.
        new LoginTask(this, inputUsername, inputPassword);
    }


    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setElevation(3.0F);
        }
    }

    private void googleLogin() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(GeneralUtils.getStringWithAppName(this, R.string.AUTHENTICATION_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        Intent signInIntent = googleSignInClient.getSignInIntent();
        // Request code 10 must match the branch in onActivityResult that hands the result to
        // GoogleSignInHelper.
        startActivityForResult(signInIntent, 10);

    }

    /**
     * Cancelling Facebook login is ignored, and the screen stays as it is.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onSuccess(LoginResult result) {
        // Completing the sign-in is handed to FacebookLoginManager.
        FacebookLoginManager.getInstance(this).onLoggedIn(result);
    }

    @Override
    public void onError(FacebookException error) {
        GeneralUtils.showOrUpdateDialog(this, GeneralUtils.getStringWithAppName(this, R.string.SOMETHING_WENT_WRONG_MSG));
    }


    /**
     * Request code 10 is Google sign-in. For code 1, result 1 restarts through the splash screen.
     * For code 13, RESULT_OK (-1) returns 1 and restarts; any other result returns 2, clears the
     * signed-in state and resets the user id to 0. Every other code goes to Facebook, so a new
     * code must be checked before the last branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            GoogleSignInHelper.getInstance(this).onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 1) {

            if (resultCode == 1) {
                startActivity(new Intent(this, SplashScreen.class));
                finish();
            }

        } else if (requestCode == 13) {
            if (resultCode == RESULT_OK) {
                //Success
                setResult(1);
                startActivity(new Intent(this, SplashScreen.class));
                finish();
            } else {
                setResult(2);
                DatabaseManager.getInstance(getApplicationContext()).resetSignedIn();
                AppState.userId = 0;

            }
            // Code 13 closes this screen whichever result came back.
            finish();
        } else {
            FacebookLoginManager.getInstance(this).handleActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_loginbuttonsignin_activity_login:
                attemptLogin();
                break;
            case R.id.btn_forgetpasswordbuttonsignin_activity_login:
                forgotPassword();
                break;
            case R.id.btn_loginbuttonfacebook_activity_login:
                facebookLogin();
                break;
            case R.id.btn_loginbuttongoogle_activity_login:
                googleLogin();
                break;
            case R.id.signupbutton:
                Intent registrationIntent = new Intent(this, Registration.class);
                // CLEAR_TASK combined with NEW_TASK makes Registration the only activity in a
                // fresh task, so pressing back from it does not return to this screen.
                registrationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                registrationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                registrationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(registrationIntent);
                ActivityTransitions.slideInFromRight(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The endpoints are switched to production before any request this screen can send.
        ApiEndpoints.useProductionUrls();

        bindViews();
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
        setupToolbar();
        setClickListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleSignIn.getLastSignedInAccount(this);

    }

    @Override
    protected void onStop() {

        // Each time the screen stops, the Google session held by GoogleSignInHelper is signed out.
        GoogleSignInHelper.getInstance(this).signOut();
        super.onStop();
    }
}
