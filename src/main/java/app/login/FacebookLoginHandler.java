/*
 * Signs a Facebook user in with the app's server in two asynchronous steps. The constructor shows
 * a blocking progress dialog and posts the profile with Basic auth built from the email and a
 * fixed social password. onRegistered reads the answer, saves the login and asks ApiService for
 * the account details; that callback merges the registration's user object over them, saves the
 * account, fills the shared AppState and replaces the activity with HomeActivity. Every failure
 * dismisses the dialog and shows a message instead.
 */
package app.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import app.api.ApiService;
import app.database.DatabaseManager;
import app.database.model.UserAccount;
import app.endpoints.ApiEndpoints;
import app.endpoints.HttpMethod;
import app.endpoints.ParseCallback;
import app.endpoints.RequestManager;
import app.endpoints.ResponseCallback;
import com.koushikdutta.async.http.BasicNameValuePair;
import com.koushikdutta.async.http.NameValuePair;

import com.velderen.LadyCash.NL.R;
import com.velderen.app.HomeActivity;
import com.velderen.general.AnalyticsEvents;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ResultStatus;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Facebook counterpart of GoogleLoginTask: posts the Facebook profile to fbRegisterUrl, then
 * loads and saves the user and opens HomeActivity. Starts as soon as it is constructed.
 */
@SuppressWarnings("deprecation")
public class FacebookLoginHandler {
    // The same fixed password GoogleLoginTask uses for social logins.
    private static final String SECRET_KEY = "SOCIAL_LOGIN_PASSWORD";

    private final Activity activity;
    private final ProgressDialog progressDialog;
    private final UserProfile profile;
    private final String basicAuth;

    public FacebookLoginHandler(Activity activity, ProgressDialog progressDialog, UserProfile profile) {
        this.activity = activity;
        // Creates its own dialog when none is given, so progressDialog is never null afterwards.
        this.progressDialog = progressDialog != null ? progressDialog : new ProgressDialog(activity);
        this.profile = profile;
        // Built once and reused as the request's Authorization header and, after success, as
        // AppState.authHeader.
        this.basicAuth = GeneralUtils.basicAuthHeader(profile.email, SECRET_KEY);

        this.progressDialog.setMessage(GeneralUtils.getStringWithAppName(activity, R.string.AUTHENTICATION_LOADING_STRING));
        this.progressDialog.setIndeterminate(true);
        // Not cancelable, so the user can't dismiss it while the requests run; both the failure
        // exit and the success path dismiss it.
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        register();
    }

    private void register() {
        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
        // Both headers go with the registration call: the app's API key and the Basic auth value.
        headers.add(new BasicNameValuePair("Key", AnalyticsEvents.apiKey));
        headers.add(new BasicNameValuePair("Authorization", basicAuth));

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("first_name", profile.firstName));
        params.add(new BasicNameValuePair("last_name", profile.lastName));
        params.add(new BasicNameValuePair("email", profile.email));
        params.add(new BasicNameValuePair("fbid", profile.id));
        params.add(new BasicNameValuePair("os", "andriod"));
        params.add(new BasicNameValuePair("subpartner", "69and"));
        params.add(new BasicNameValuePair("ip_address", AppState.publicIp));

        RequestManager request = new RequestManager(activity, HttpMethod.POST, ApiEndpoints.fbRegisterUrl, headers, params);
        // The raw response text goes to onRegistered, which does all the parsing.
        request.setCallback(new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                onRegistered(response);
            }
        });
        request.submitRequest();
    }

    private void onRegistered(String text) {
        // Defaults of an empty status and the generic error text, so any path that does not reach
        // SUCCESS ends with a message.
        String status = "";
        JSONObject data = null;
        String message = GeneralUtils.getStringWithAppName(activity, R.string.SOMETHING_WENT_WRONG_MSG);
        try {
            JSONObject response = new JSONObject(text);
            status = GeneralUtils.getStringOrEmpty(response, "status");
            // Status is compared ignoring case; on SUCCESS the first element of data is the user,
            // and its userid goes into AppState at once.
            if (status.equalsIgnoreCase("SUCCESS")) {
                // getJSONArray and getJSONObject(0) throw on a missing or empty array, which lands
                // in the catch and counts as failure.
                data = response.getJSONArray("data").getJSONObject(0);
                AppState.userId = GeneralUtils.getInt(data, "userid");
            } else if (status.equalsIgnoreCase("FAILURE")) {
                message = GeneralUtils.getStringOrEmpty(response, "message");
            }
        } catch (Exception e) {
            GeneralUtils.logException(e);
            // Resets status so a parse error after status was read, e.g. SUCCESS with no data
            // array, still counts as failure.
            status = "";
        }
        if (!status.equalsIgnoreCase("SUCCESS")) {
            finishWithMessage(message);
            return;
        }

        // Copied into a final local so the anonymous callback can read it.
        final JSONObject signedIn = data;
        final DatabaseManager database = DatabaseManager.getInstance(activity);
        // Stored before the profile load starts; the failure path below leaves them in place.
        database.saveLogin(profile.email, SECRET_KEY);
        AppState.authHeader = basicAuth;

        new ApiService(activity).loadUserProfile(new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                // The account details, when they came, with the sign-in answer's user on top.
                UserAccount details = (UserAccount) result;
                // Unless the details arrived with SUCCESS, a blank account is used, so the result
                // then rests only on the registration's user object.
                UserAccount user = UserAccount.fromJson(details != null && details.status == ResultStatus.SUCCESS
                        ? details : new UserAccount(), signedIn);
                // A zero id means neither source gave a userid, e.g. the details failed and data
                // lacked userid; that ends as a failed login.
                if (user.getUserId() == 0) {
                    finishWithMessage(GeneralUtils.getStringWithAppName(activity, R.string.SOMETHING_WENT_WRONG_MSG));
                    return;
                }
                // Set explicitly so the saved account counts as signed in whatever the data held.
                user.setIsSigned(1);
                database.saveUserData(user);
                database.setSignViaFacebook(true);
                database.saveLoginMedium("FacebookLogin");
                AppState.userId = user.getUserId();
                AppState.session = user;
                progressDialog.dismiss();

                // finish removes the login activity, so Back from HomeActivity does not return to
                // it.
                activity.startActivity(new Intent(activity, HomeActivity.class));
                activity.finish();
            }
        });
    }

    /**
     * Common failure exit: dismisses the progress dialog, then shows the message in the app's
     * single shared dialog.
     */
    private void finishWithMessage(String message) {
        progressDialog.dismiss();
        GeneralUtils.showSingletonDialog(activity, message);
    }
}
