/*
 * Launch screen that sets up analytics and crash reporting, forwards notification extras to the
 * home screen, and decides where to send the user. onCreate starts a public IP lookup and a
 * request for label texts, and the label callback calls navigateNext, which picks the route from
 * the locally stored signed-in user. Signed-in users go home when online, after a device status
 * check for email and password accounts, or see a no-internet dialog when offline. Everyone else
 * goes to Registration on the very first run and to Login afterwards. homeIntent and
 * userRepository are prepared in onCreate before navigateNext can use them.
 */
package com.velderen.app;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import app.api.ApiService;
import app.api.IpAddressFetcher;
import app.database.DatabaseManager;
import app.database.model.LoginCredentials;
import app.database.model.UserAccount;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;
import com.velderen.helper.PrefsStore;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.koushikdutta.async.http.NameValuePair;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity {

    private UserAccount currentUser;
    private DatabaseManager userRepository;

    private Intent homeIntent;
    private FirebaseAnalytics analytics;
    private String notificationType;
    private String notificationId;
    private String launchUrl;

    /**
     * The label keys are sent as one comma-separated list of single-quoted names. Navigation waits
     * for this response, so if building the request throws, the exception is printed and
     * navigateNext is not reached from here.
     */
    private void fetchLabels() {
        try {
            ApiService labelsService = new ApiService(this);
            labelsService.getLabelTexts(new ParseCallback() {
                @Override
                public void onParsed(Object response) {
                    navigateNext();
                }
            }, "'lbl_plus'," +
                    "'lbl_review_store'," +
                    "'lbl_store_access_restricted'," +
                    "'lbl_order_card_go_back'," +
                    "'lbl_agree_tacs'," +
                    "'lbl_change_bank_checkInbox_msg'," +
                    "'lbl_upload_pdf_file'," +
                    "'err_uploading_pdf_format'," +
                    "'err_upload_pdf_file'," +
                    "'err_upload_pdf_format'," +
                    "'lbl_birthday_desc'," +
                    "'set_dob_image_text'," +
                    "'lbl_dob_already_set'," +
                    "'lbl_pass_validation_title'," +
                    "'err_pass_validation_length'," +
                    "'err_pass_validation_numbers'," +
                    "'err_pass_validation_special'," +
                    "'err_pass_validation_lowercase'," +
                    "'err_pass_validation_uppercase'");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the stored username and password both as a request argument and as a Basic auth header.
     * A response whose status is FAILURE, in any letter case, opens HomeActivity with a logout
     * extra. Any other status, or a body that is not valid JSON or has no status field, opens the
     * normal home intent, and either way this screen finishes.
     */
    private void checkDeviceStatus() {
        ApiService deviceAuthService = new ApiService(this);
        DatabaseManager databaseManager = DatabaseManager.getInstance(this);
        LoginCredentials loginCredentials = databaseManager.getLogin();
        ParseCallback deviceAuthParser =
                new ParseCallback() {
                    @Override
                    public void onParsed(Object response) {
                        DatabaseManager db = DatabaseManager.getInstance(SplashScreen.this);
                        try {
                            JSONObject responseModel = new JSONObject((String) response);
                            String status = responseModel.getString("status");
                            if (status.equalsIgnoreCase("FAILURE")) {
                                Intent loginIntent = new Intent(SplashScreen.this, HomeActivity.class);
                                loginIntent.putExtra("logout", true);
                                startActivity(loginIntent);
                                finish();
                            } else {
                                startActivity(homeIntent);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            startActivity(homeIntent);
                            finish();
                        }
                    }
                };
        deviceAuthService.postWithAuth(
                deviceAuthParser,
                loginCredentials.username,
                GeneralUtils.basicAuthHeader(
                        loginCredentials.username, loginCredentials.password));
    }

    /**
     * The only button finishes the screen, and the dialog cannot be dismissed any other way, so
     * offline users leave the splash screen at this point.
     */
    private void showNoInternetDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle(
                GeneralUtils.getStringWithAppName(this, R.string.app_name));
        alertDialogBuilder.setIcon(R.drawable.ic_launcher);

        alertDialogBuilder.setMessage(GeneralUtils.getStringWithAppName(this, R.string.INTERNET_NOT_FOUND_MSG));

        alertDialogBuilder.setPositiveButton(
                GeneralUtils.getStringWithAppName(this, R.string.SIGN_OUT_STRING),
                new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }

                });

        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.create();
        alertDialogBuilder.show();
    }

    /**
     * Runs only when the user id is non-zero. It sends an empty parameter list and ignores the
     * response.
     */
    private void syncPendingData() {
        if (AppState.userId != 0) {
            ApiService syncDataService = new ApiService(SplashScreen.this);

            syncDataService.fetchJsonObject(new ParseCallback() {
                @Override
                public void onParsed(Object response) {
                }
            }, new ArrayList<NameValuePair>());
        }
    }


    /**
     * Tapping the notification reopens this screen, and request code 0 with FLAG_UPDATE_CURRENT
     * reuses a single pending intent. Posting with id 1 means a repeat replaces the earlier
     * notification.
     */
    private void showNotification() {
        Intent intent = new Intent(this, SplashScreen.class);

        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.bigText(GeneralUtils.getStringWithAppName(this, R.string.IPAD_NOTIFICATION_TEXT));

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setAutoCancel(true);
        mBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setContentTitle("rewards.example");
        mBuilder.setContentText(GeneralUtils.getStringWithAppName(this, R.string.IPAD_NOTIFICATION_TEXT));
        // This second setDefaults call replaces DEFAULT_ALL, which leaves only sound and lights.
        mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS);
        mBuilder.setContentIntent(pIntent);
        mBuilder.setStyle(bigStyle);

        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(1, mBuilder.build());
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(this);
        Fabric crashlyticsKit = new Fabric.Builder(this).kits(new Kit[]{new Crashlytics()}).debuggable(true).build();


        Fabric.with(this, new Crashlytics());
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            // Notification extras are kept as they are, possibly null, and copied to homeIntent
            // below under the same keys, so HomeActivity receives them unchanged.
            notificationType = bundle.getString("typeOf");
            notificationId = bundle.getString("typeID");
            launchUrl = bundle.getString("launchURl");
        }

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "APP OPENED");
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        GeneralUtils.getKeyHash(this);
        setContentView(R.layout.activity_splash_screen);
        PrefsStore prefStore = new PrefsStore(this);
        com.karumi.dexter.Dexter.initialize(this);

        // homeIntent must be ready before fetchLabels, because that request's callback may
        // navigate with it.
        homeIntent = new Intent(this, HomeActivity.class);
        homeIntent.putExtra("typeOf", notificationType);
        homeIntent.putExtra("typeID", notificationId);
        homeIntent.putExtra("launchURl",launchUrl);

        userRepository = DatabaseManager.getInstance(this);

        // Started without waiting, since navigation does not depend on this callback.
        new IpAddressFetcher(this).fetchPublicIp(
                new ParseCallback() {
                    @Override
                    public void onParsed(Object response) {
                    }
                }
        );

        // Navigation happens only from this request's callback.
        fetchLabels();

    }


    public void navigateNext() {

        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        // While email confirmation is pending, the stored user is not loaded, so currentUser stays
        // null on a fresh screen and the not-signed-in route is taken.
        boolean isEmailPending = sharedPreferences.getBoolean("isConformationPhase", false);
        if (!isEmailPending) {
            currentUser = userRepository.getSignedUser();
            Log.d("loggedIn", currentUser.getUserId() + " and " + currentUser.getDisplayName());
            // The user id and session are published before routing so that later screens and
            // syncPendingData see the current user.
            AppState.userId = currentUser.getUserId();

            AppState.session = currentUser;
        }

        if (currentUser != null) {

            if (currentUser.isSignedIn()) {

                AppState.userId = currentUser.getUserId();
                String email = currentUser.getEmail();
                LoginCredentials loginCredentials = userRepository.getLogin();
                // The auth header is rebuilt from the stored credentials on every launch.
                AppState.authHeader =
                        GeneralUtils.basicAuthHeader(
                                loginCredentials.username, loginCredentials.password);
                if (NetworkUtils.isOnline(this)) {
                    // Only accounts that signed in with neither Facebook nor Google have their
                    // device status checked against the server.
                    if (!userRepository.hasSignViaFacebook() && !userRepository.hasSignViaGoogle()) {
                        checkDeviceStatus();
                    } else {
                        startActivity(homeIntent);
                        finish();
                    }

                } else {
                    showNoInternetDialog();
                }
                // Runs even when offline or while the device check is still in flight, because it
                // waits for neither.
                syncPendingData();
            } else {

                String firstSignIn =
                        GeneralUtils.getStringWithAppName(this, R.string.SP_IS_FIRST_SIGN_IN);
                // A missing key counts as the first run because the default is true. It is set to
                // false before navigating, so only the first launch lands on Registration.
                if (sharedPreferences.getBoolean(firstSignIn, true)) {
                    sharedPreferences.edit().putBoolean(firstSignIn, false).apply();
                    startActivity(new Intent(this, Registration.class));
                } else {
                    startActivity(new Intent(this, Login.class));
                }
                finish();
            }
        } else {
            String firstSignIn =
                    GeneralUtils.getStringWithAppName(this, R.string.SP_IS_FIRST_SIGN_IN);
            if (sharedPreferences.getBoolean(firstSignIn, true)) {
                sharedPreferences.edit().putBoolean(firstSignIn, false).apply();
                // Only the path with no stored user posts this notification, and only on the first
                // run.
                showNotification();
                startActivity(new Intent(this, Registration.class));
            } else {
                startActivity(new Intent(this, Login.class));
            }
            finish();
        }
    }
}
