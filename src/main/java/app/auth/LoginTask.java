/*
 * Signs a user in with an email and password and, on success, stores the account locally and opens
 * the home screen. Constructing a LoginTask does all the work: the constructor shows a blocking
 * progress dialog, which calls startLogin and then login, so callers never call login themselves.
 * The reply is parsed in a callback that fills the profile fields through parseUser, saves the
 * credentials, and sets the shared AppState header and user id. syncUser then fetches the full
 * profile before showResult runs. Each branch of the reply handling ends in a showResult call,
 * which dismisses the dialog and either starts HomeActivity or shows an error dialog.
 */
package app.auth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import app.api.ApiService;
import app.database.DatabaseManager;
import app.database.model.ApiResponse;
import app.database.model.LoginCredentials;
import app.database.model.UserAccount;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.app.CBKApplication;
import com.velderen.app.HomeActivity;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ResultStatus;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The context must be an Activity, because showResult casts it in order to finish the login screen
 * after a successful sign-in.
 */
public class LoginTask {
    Context context;
    DatabaseManager database;
    private String email;
    private String password;
    private boolean offerAccepted = true;
    /**
     * Holds the raw status text of the last reply. It starts empty and is assigned only inside
     * login's callback.
     */
    String status = "";
    /**
     * Filled by parseUser from the login reply and later copied into the UserAccount built in
     * syncUser. eMail is the address the server returned, which is kept separate from the typed
     * email field.
     */
    String userName, firstName, lastName, eMail, uniqueCode, gender, avatar, registerKey;
    /**
     * Server-side id of the signed-in user. It stays 0 until parseUser runs, and it is then copied
     * into AppState.userId.
     */
    int userId;
    float balance;
    ApiService client;
    /**
     * This field is static, so every LoginTask shares it. Each new task replaces it with a dialog
     * bound to its own context, and showResult dismisses whichever dialog is current.
     */
    public static ProgressDialog progressDialog;

    public LoginTask(Context context, String eMail, String ePassword) {
        this.email = eMail;
        this.password = ePassword;
        this.context = context;
        client = new ApiService(context);
        // The dialog must exist before showProgress runs, because showProgress configures it and
        // then immediately starts the network call.
        progressDialog = new ProgressDialog(context);
        showProgress();
    }

    /*****************************************************************************************************************************
     * This method perform the  Login or SignIn Task of User.
     ******************************************************************************************************************************/
    public void login()
    {
        // One response object is shared by the whole login flow and passed on to syncUser, so its
        // status and message are what showResult finally reads.
        final ApiResponse response = new ApiResponse();

        // Sends the account email together with a Basic authorization header built from the typed
        // email and password. The reply arrives as a JSON string in onParsed.
        client.postWithAuth(new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                String next = (String)result;

                try {
                    JSONObject jObject = new JSONObject(next);
                    // getString throws when the reply has no status field. That exception lands in
                    // the catch below and is reported as FAILURE.
                    status = jObject.getString("status");

                    if (status.equalsIgnoreCase("SUCCESS")) {
                        database = DatabaseManager.getInstance(context);
                        database.saveLoginMedium("AppLogin");

                        JSONArray users = jObject.getJSONArray("data");
                        // Each entry overwrites the same fields, so when data holds several users
                        // the last one wins. An empty array leaves the fields at their defaults,
                        // for example userId 0.
                        for (int i = 0; i < users.length(); i++) {
                            JSONObject user = users.getJSONObject(i);
                            parseUser(user);
                        }

                        // The credentials are stored first, so that the authorization header below
                        // is rebuilt from what the database actually holds.
                        boolean saveLogin = database.saveLogin(email, password);

                        if (!saveLogin) {
                            response.status = ResultStatus.DATABASE_SOME_THING_WENT_WRONG;
                            response.message = "database something went wrong";
                            showResult(response);
                            return;
                        }

                        LoginCredentials tmpCredentials = database.getLogin();
                        AppState.authHeader = GeneralUtils.basicAuthHeader(tmpCredentials.username, tmpCredentials.password);
                        AppState.userId = userId;

                        // Completion is handed to syncUser, which calls showResult after the
                        // profile request returns. Nothing after this line reports the outcome.
                        syncUser(response);

                    } else if (status.equalsIgnoreCase("Failure")) {
                        // The server's own message is what the FAILURE branch of showResult
                        // displays.
                        response.message = GeneralUtils.getStringOrEmpty(jObject, "message");
                        response.status = ResultStatus.FAILURE;
                        showResult(response);
                    } else {
                        // Any other status text falls here. response.message is not set, so the
                        // default branch of showResult shows the generic error text.
                        response.status = ResultStatus.SOME_THING_WENT_WRONG;
                        showResult(response);
                    }
                } catch (Exception e) {
                    // Parse errors and runtime errors in the success path both end as FAILURE.
                    // response.message is not assigned here, so the dialog shows whatever message
                    // the response already carried.
                    GeneralUtils.logException(e);
                    response.status = ResultStatus.FAILURE;
                    showResult(response);
                }
            }
        }, email, GeneralUtils.basicAuthHeader(email, password));
    }

    /*****************************************************************************************************************************
     * Shows the progress dialog and starts the login.
     ******************************************************************************************************************************/
    protected void showProgress()
    {
        // The dialog is indeterminate and not cancelable, so the user cannot close it while the
        // request runs; only showResult dismisses it.
        progressDialog.setMessage(GeneralUtils.getStringWithAppName(context, R.string.AUTHENTICATION_LOADING_STRING));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The request starts as soon as the dialog is shown, which is why showProgress must stay
        // the last call in the constructor.
        startLogin();
    }

    /*****************************************************************************************************************************
     * This method start Login or SignIn of User.
     ******************************************************************************************************************************/
    protected void startLogin()
    {
        login();
    }

    /*****************************************************************************************************************************
     * This method shows the result of login/signin of User.
     ******************************************************************************************************************************/
    protected void showResult(ApiResponse result) {

        try {
            // Dismissing can throw if the owning window is already gone. The error is only
            // printed, so result handling still continues.
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The connectivity check comes before the status switch. When the device is offline, only
        // the no-internet dialog is shown, whatever the status is.
        if (!NetworkUtils.isOnline(context)) {
            GeneralUtils.showSingletonDialog(context, GeneralUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }

        switch (result.status) {
            case SUCCESS:
                //google tracker
                Tracker t = CBKApplication.getTracker(
                        context, CBKApplication.TrackerType.APP_TRACKER);

                // Build and send an Event.
                HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
                builder.setCategory("Login");
                builder.setAction("Log In successfully");
                builder.setLabel("Success");
                t.send(builder.build());

                // Set the Selected Index with user Id
                AppState.userId = userId;

                // All set to start HomeActivity.
                Intent loggedIn = new Intent(context,
                        HomeActivity.class);
                // Starting HomeActivity and then finishing the current activity removes the login
                // screen from the back stack.
                context.startActivity(loggedIn);
                ((Activity) context).finish();
                return;

            // FAILURE and DATABASE_SOME_THING_WENT_WRONG both show result.message, which login or
            // syncUser filled in before making the call.
            case FAILURE:
                GeneralUtils.showSingletonDialog(this.context, result.message);
                break;
            case DATABASE_SOME_THING_WENT_WRONG:
                GeneralUtils.showSingletonDialog(this.context, result.message);
                break;
            default:
                GeneralUtils.showSingletonDialog(this.context, GeneralUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
        }
    }

    /*****************************************************************************************************************************
     * Collects user profile information.
     ******************************************************************************************************************************/
    private void syncUser(final ApiResponse appResponse) {
        client.loadUserProfile(new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                // A null result means no profile was returned. The else branch then builds the
                // account from the login reply alone.
                UserAccount item = (UserAccount)result;
                UserAccount user = null;

                if (item != null) {
                    // Combines the identity fields parsed from the login reply with the address,
                    // bank and count fields from the profile. This branch uses the typed email,
                    // while the fallback branch uses the server's eMail value.
                    user = new UserAccount(userName, uniqueCode, userId, email, firstName, lastName, "", avatar, gender, balance, offerAccepted, registerKey, item.street, item.city, item.postalCode, item.houseNumber, item.phoneNumber, item.birthDate, item.country, "", 0, item.bankAccount, item.accountHolder, item.bankName, item.bankCity, item.pendingCount, item.approvedCount, item.rejectedCount, item.activeState, "");
                    user.setUnreadCount(item.getUnreadCount());
                    user.extraData = item.extraData;
                    user.customerId = item.customerId;
                    user.registrationDate = item.registrationDate;
                    user.setNewsletter(item.getNewsletter());
                } else {
                    // Fallback account with empty address and bank values, zero counts, no unread
                    // messages and the newsletter set to "No".
                    user = new UserAccount(userName, uniqueCode, userId, eMail, firstName, lastName, "", avatar, gender, balance, offerAccepted, registerKey, "", "", "", "", "", "", "", "", 0, "", "", "", "", 0, 0, 0, 1, "");
                    user.setUnreadCount(0);
                    user.setNewsletter("No");
                }

                // Send User Attributes and Events
                GeneralUtils.sendUserTags(user.getUserId(), user.getEmail(), user.city, user.country, user.age, user.signupDate);
                // The user tags and this event are sent before the database write, so they go out
                // even when saving fails.
                GeneralUtils.reportEvent(user.getUserName(), user.getUniqueCode(), user.getUserId(), user.getEmail());

                boolean saveUser = database.saveUserData(user);
                // The session is assigned whether or not the save succeeded; only the reported
                // status differs.
                AppState.session = user;
                if (!saveUser) {
                    appResponse.status = ResultStatus.DATABASE_SOME_THING_WENT_WRONG;
                    appResponse.message = "database something went wrong";
                    showResult(appResponse);
                    return;
                }

                appResponse.status = ResultStatus.SUCCESS;
                showResult(appResponse);
            }
        });
    }

    /*****************************************************************************************************************************
     * This method parse the user object of User.
     ******************************************************************************************************************************/
    private void parseUser(JSONObject user) {
        // A literal "null" text is replaced by an empty string here and for the two name fields
        // below.
        userName = GeneralUtils.getStringOrEmpty(user, "userName");
        if (userName.equalsIgnoreCase("null"))
            userName = "";

        firstName = GeneralUtils.getStringOrEmpty(user, "first_name");
        if (firstName.equalsIgnoreCase("null"))
            firstName = "";

        lastName = GeneralUtils.getStringOrEmpty(user, "last_name");
        if (lastName.equalsIgnoreCase("null"))
            lastName = "";

        gender = GeneralUtils.getStringOrEmpty(user, "gender");
        // A missing or "null" gender defaults to "male".
        if (gender.equalsIgnoreCase("null") || gender.equalsIgnoreCase(""))
            gender = "male";

        avatar = GeneralUtils.getStringOrEmpty(user, "Avatar");
        // The placeholder avatar file name is replaced by an empty avatar.
        if (avatar.equals("no_photo.jpg"))
            avatar = "";

        userId = GeneralUtils.getInt(user, "userid");
        balance = GeneralUtils.getFloat(user, "Saldo");
        registerKey = GeneralUtils.getStringOrEmpty(user, "registerKey");
        uniqueCode = GeneralUtils.getStringOrEmpty(user, "uniqueCode");
        eMail = GeneralUtils.getStringOrEmpty(user, "eMail");
    }

}
