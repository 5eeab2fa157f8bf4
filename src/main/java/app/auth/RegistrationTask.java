/*
 * Creates an account or signs in with an email and password in a single request, then decides from
 * the reply which of the two happened. The constructor shows a progress dialog and calls
 * requestAuth, which posts the form built by buildParams with a Basic header. On SUCCESS, saveUser
 * checks the first data item for an OS field. If the field is present, the minimal account and
 * credentials are stored and the confirmation screen may open. Otherwise parseResponse and
 * parseUser store the login, fetch the full profile and open the splash screen. showResult acts on
 * the status and message fields and on isRegistration, so every path that ends the flow sets those
 * first.
 */
package app.auth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import app.api.ApiService;
import app.database.DatabaseManager;
import app.database.model.ApiResponse;
import app.database.model.UserAccount;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;

import com.koushikdutta.async.http.BasicNameValuePair;
import com.koushikdutta.async.http.NameValuePair;

import com.velderen.LadyCash.NL.R;
import com.velderen.app.CBKApplication;
import com.velderen.app.RegistrationConfirmation;
import com.velderen.app.SplashScreen;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ResultStatus;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationTask {
    float balance;
    int userId;
    /**
     * The consent choice, sent unchanged as agree_to_offer.
     */
    private int agreeToOffer;
    /**
     * Set by saveUser; showResult uses it to choose between onRegistered and onLoggedIn.
     */
    Boolean isRegistration = false;
    /**
     * Filled from the reply by parseUser. email starts as the typed address and is overwritten
     * with the server's eMail once parseUser runs.
     */
    String userName, firstName, lastName, email, uniqueCode, gender, avatar, registerKey;
    /**
     * The raw status and message text that showResult reads. status stays null until a reply has
     * been parsed.
     */
    String status, message;

    /**
     * Holds ResultStatus values that are set alongside status; showResult itself does not read
     * this object.
     */
    ApiResponse result;
    Context context;

    public static ProgressDialog progressDialog;
    String password;
    boolean offerAccepted;

    public RegistrationTask(Context context, String theEmail, String pass, int agreeToOfferChoice) {
        this.context = context;
        email = theEmail;
        password = pass;
        offerAccepted = true;
        result = new ApiResponse();
        agreeToOffer = agreeToOfferChoice;
        showProgress();
    }
    /**
     * Only a dialog that is still showing is cancelled. Errors from a window that is already gone
     * are printed and ignored.
     */
    private void dismissProgress()
    {
        try {
            if (progressDialog!=null && progressDialog.isShowing())
                progressDialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ArrayList<NameValuePair> buildParams() {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>(5);
        // The name fields are sent empty. Apart from them, the form carries the email plus the os,
        // subpartner, ip_address and agree_to_offer values.
        nameValuePairs.add(new BasicNameValuePair("first_name",""));
        nameValuePairs.add(new BasicNameValuePair("last_name",""));
        nameValuePairs.add(new BasicNameValuePair("email", email));
        nameValuePairs.add(new BasicNameValuePair("os", "andriod"));
        nameValuePairs.add(new BasicNameValuePair("subpartner", "69and"));
        // Uses the public IP already held in AppState; nothing here looks it up.
        nameValuePairs.add(new BasicNameValuePair("ip_address", AppState.publicIp));
        // The consent choice is sent as decimal text, so 1 becomes "1".
        nameValuePairs.add(new BasicNameValuePair("agree_to_offer", Integer.toString(agreeToOffer)));
        return nameValuePairs;
    }

    private void onRegistered() {
        Tracker t = CBKApplication.getTracker(context, CBKApplication.TrackerType.APP_TRACKER);
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setCategory("Registration");
        builder.setAction("registered successfully");
        builder.setLabel("Success");
        t.send(builder.build());

        // The confirmation screen opens only while the flag stored under SP_IS_CONFORMATION_PHASE
        // is false, and a missing flag counts as false.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(GeneralUtils.getStringWithAppName(context, R.string.SP_IS_CONFORMATION_PHASE), false)) {
            // The screen is started for a result with request code 13, so the hosting activity
            // receives its outcome. The extras carry the address and the value "registration".
            Intent activateAccount = new Intent(context, RegistrationConfirmation.class);
            activateAccount.putExtra("medium", "registration");
            activateAccount.putExtra("email", email);
            ((Activity) context).startActivityForResult(activateAccount, 13);
        }
    }

    private void onLoggedIn() {
        Tracker t = CBKApplication.getTracker(context, CBKApplication.TrackerType.APP_TRACKER);
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setCategory("Login");
        builder.setAction("Log In successfully");
        builder.setLabel("Success");
        t.send(builder.build());

        // Constructing SessionSyncThread starts its background profile sync immediately; no
        // reference to it is kept.
        new SessionSyncThread(context);
        ((Activity) context).setResult(1);
        // The result code 1 is set just before this line, so a caller that started the activity
        // for a result receives it. The splash screen is then launched and the current activity is
        // finished.
        Intent launchSplash = new Intent(context, SplashScreen.class);
        launchActivity(launchSplash);
        ((Activity) context).finish();
    }

    /**
     * Returns 0 until a reply containing a userid has been parsed.
     */
    public int getUserId() {
        return userId;
    }

    protected void showResult() {
        dismissProgress();
        if (!NetworkUtils.isOnline(context)) {
            GeneralUtils.showSingletonDialog(context, GeneralUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
            return;
        }

        try {
            // If status is still null, equalsIgnoreCase throws, and the catch shows the generic
            // message.
            if (status.equalsIgnoreCase("SUCCESS")) {
                if (isRegistration) {
                    onRegistered();
                } else {
                    onLoggedIn();
                }
            } else if (status.equalsIgnoreCase("FAILURE")) {
                // The FAILURE text comes from the message field, which requestAuth or parseUser
                // sets before calling this method.
                GeneralUtils.showSingletonDialog(this.context, message);
            } else {
                GeneralUtils.showSingletonDialog(this.context, GeneralUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
            }
        } catch (Exception e) {
            GeneralUtils.logException(e);
            GeneralUtils.showSingletonDialog(this.context, GeneralUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
        }
    }

    protected void showProgress() {
        try {
            // No dialog is created while the activity is finishing. requestAuth below runs either
            // way.
            if(!((Activity) context).isFinishing()) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(GeneralUtils.getStringWithAppName(context, R.string.AUTHENTICATION_LOADING_STRING));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestAuth();
    }

    protected void requestAuth() {
        try {
            // Sends the Basic header built from the typed credentials together with the form from
            // buildParams. An exception thrown while sending is only logged, and no result dialog
            // appears.
            new ApiService(context).postWithAuthList(new ParseCallback() {
                @Override
                public void onParsed(Object result) {
                    try {
                        String response = (String)result;
                        JSONObject jObject = new JSONObject(response);
                        // getString throws when status is missing. The JSONException catch then
                        // calls showResult with status still null, which leads to the generic
                        // message.
                        status = jObject.getString("status");
                        if (status.equalsIgnoreCase("SUCCESS")) {
                            saveUser(response, jObject);
                        } else if (status.equalsIgnoreCase("FAILURE")) {
                            message = jObject.getString("message");
                            showResult();
                        } else {
                            showResult();
                        }
                    } catch (JSONException e) {
                        GeneralUtils.logException(e);
                        showResult();
                    }
                }
            }, GeneralUtils.basicAuthHeader(email, password), buildParams());
        } catch (Exception e) {
            GeneralUtils.logException(e);
        }
    }

    private void saveUser(String response, JSONObject jObject) {
        // A reply whose first data item has an OS field is treated as a registration; any other
        // reply is handled as a sign-in.
        isRegistration = GeneralUtils.hasFieldInFirstItem(jObject, "data", "OS");
        // save register response data in db
        if (isRegistration) {
            try {
                DatabaseManager databaseManager = DatabaseManager.getInstance(context);
                JSONArray users = jObject.getJSONArray("data");
                // These locals shadow the fields. The saved account therefore uses server values,
                // while saveLogin below uses the typed this.email.
                String userName = "", uniqueCode = "", email = "", regKey = "";
                for (int i = 0; i < users.length(); i++) {
                    JSONObject user = users.getJSONObject(i);
                    userName = GeneralUtils.getStringOrEmpty(user, "userName");
                    uniqueCode = GeneralUtils.getStringOrEmpty(user, "uniqueCode");
                    // userId and AppState.userId are updated for every item, so the last item
                    // wins.
                    userId = GeneralUtils.getInt(user, "userid");
                    AppState.userId = userId;
                    regKey = GeneralUtils.getStringOrEmpty(user, "registerKey");
                    email = GeneralUtils.getStringOrEmpty(user, "eMail");
                }
                try {
                    // New accounts are stored with a zero balance, gender "Male", an empty avatar,
                    // empty address and bank values, and zero counts.
                    UserAccount registeredUserAccount = new UserAccount(userName, uniqueCode, userId, email, this.firstName, this.lastName, "", "", "Male", 0.0F, offerAccepted, regKey, "", "", "", "", "", "", "", "", 0, "", "", "", "", 0, 0, 0, 0, "");
                    databaseManager.saveUserData(registeredUserAccount);
                    databaseManager.saveLogin(this.email, this.password);
                } catch (Exception e) {
                    GeneralUtils.logException(e);
                }
            } catch (JSONException e) {
                GeneralUtils.logException(e);
            }
            // Reached after both save attempts. status is still SUCCESS from requestAuth, so
            // showResult runs onRegistered.
            showResult();
        }
        else {
            // The same reply text is parsed again, this time on the sign-in path.
            parseResponse(response);
        }
    }

    public void parseResponse(String response) {
        try {
            JSONObject jObject = new JSONObject(response);
            status = jObject.getString("status");

            if (status.equalsIgnoreCase("SUCCESS")) {
                parseUser(jObject);
            } else if (status.equalsIgnoreCase("Failure")) {
                result.message = GeneralUtils.getStringOrEmpty(jObject, "message");
                result.status = ResultStatus.FAILURE;
            }
        } catch (Exception e) {
            // Errors are logged, and the flow is closed through showResult.
            GeneralUtils.logException(e);
            showResult();
        }
    }
    private void parseUser(JSONObject jObject) throws JSONException  {
        DatabaseManager database = DatabaseManager.getInstance(context);
        // Stores the same "AppLogin" medium that the login screen uses.
        database.saveLoginMedium("AppLogin");

        JSONArray users = GeneralUtils.getJsonArray(jObject, "data");
        // As in the login flow, each item overwrites the fields, so the last one wins.
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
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
            if (gender.equalsIgnoreCase("null") || gender.equalsIgnoreCase(""))
                gender = "male";

            avatar = GeneralUtils.getStringOrEmpty(user, "Avatar");
            if (avatar.equals("no_photo.jpg"))
                avatar = "";

            userId = GeneralUtils.getInt(user, "userid");
            AppState.userId = userId;
            balance = GeneralUtils.getFloat(user, "Saldo");
            registerKey = GeneralUtils.getStringOrEmpty(user, "registerKey");
            uniqueCode = GeneralUtils.getStringOrEmpty(user, "uniqueCode");
            email = GeneralUtils.getStringOrEmpty(user, "eMail");
        }


        // By this point email holds the server's eMail, so both the stored login and the
        // authorization header use the returned address.
        boolean saveLogin = database.saveLogin(email, password);

        if (!saveLogin) {
            result.status = ResultStatus.DATABASE_SOME_THING_WENT_WRONG;
            result.message = "database something went wrong";
            // status and message are set as well, because showResult reads those fields rather
            // than result.
            status = "FAILURE";
            message = result.message;
            showResult();
            return;
        }

        final DatabaseManager finalDb = database;
        AppState.authHeader = GeneralUtils.basicAuthHeader(email, password);

        // The profile request completes the flow, and showResult runs from its callback.
        new ApiService(context).loadUserProfile(new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                UserAccount item = (UserAccount)result;
                UserAccount user = null;

                if (item != null) {
                    // Unlike the fallback branch, this one takes the signup date and age from the
                    // profile.
                    user = new UserAccount(userName, uniqueCode, userId, email, firstName, lastName, "", avatar, gender, balance, offerAccepted, registerKey, item.street, item.city, item.postalCode, item.houseNumber, item.phoneNumber, item.birthDate, item.country, item.signupDate, item.age, item.bankAccount, item.accountHolder, item.bankName, item.bankCity, item.pendingCount, item.approvedCount, item.rejectedCount, item.activeState, "");
                    user.setUnreadCount(item.getUnreadCount());
                    user.extraData = item.extraData;
                } else {
                    // no profile returned: save defaults
                    user = new UserAccount(userName, uniqueCode, userId, email, firstName, lastName, "", avatar, gender, balance, offerAccepted, registerKey, "", "", "", "", "", "", "", "", 0, "", "", "", "", 0, 0, 0, 1, "");
                    user.setUnreadCount(0);
                    user.setNewsletter("No");
                }

                boolean saveUser = finalDb.saveUserData(user);

                if (!saveUser) {
                    RegistrationTask.this.result.status = ResultStatus.DATABASE_SOME_THING_WENT_WRONG;
                    RegistrationTask.this.result.message = "database something went wrong";
                    status = "FAILURE";
                    message = RegistrationTask.this.result.message;
                    showResult();
                    return;
                }

                // The saved account is read back from the database, so the analytics tags reflect
                // what was actually stored.
                UserAccount newUser = finalDb.getSignedUser();
                GeneralUtils.sendUserTags(newUser.getUserId(), newUser.getEmail(), newUser.city, newUser.country, newUser.age, newUser.signupDate);
                GeneralUtils.reportEvent(newUser.getUserName(), newUser.getUniqueCode(), newUser.getUserId(), newUser.getEmail());
                // status is still SUCCESS and isRegistration is false, so showResult takes the
                // onLoggedIn path.
                RegistrationTask.this.result.status = ResultStatus.SUCCESS;
                showResult();
            }
        });
    }

    /**
     * Starts the given activity and finishes the current one, which removes it from the back
     * stack.
     */
    private void launchActivity(Intent activity) {
        ((Activity) context).startActivity(activity);
        ((Activity) context).finish();
    }

}
