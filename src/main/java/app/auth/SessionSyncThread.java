/*
 * Refreshes the stored profile of the signed-in user on a background thread. Constructing the
 * object starts the thread. run reads the signed user from the database; for a non-zero id that
 * did not sign in via Facebook, it requests the profile, writes it back, and sends user tags and
 * an event. When there is no database or no signed user, a generic error dialog is shown instead.
 */
package app.auth;

import android.content.Context;

import app.api.ApiService;
import app.database.DatabaseManager;
import app.database.model.UserAccount;
import app.endpoints.ParseCallback;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.GeneralUtils;

public class SessionSyncThread implements Runnable {
    Context context;
    /**
     * The thread is created with a name during field initialisation, which happens before the
     * constructor body runs.
     */
    Thread thread = new Thread(this, "WorkerThreadDuringLoggedout");
    DatabaseManager database;
    ApiService client;

    SessionSyncThread(Context context) {
        client = new ApiService(context);
        this.context = context;
        database = DatabaseManager.getInstance(context.getApplicationContext());
        // start only once the database is set, run() reads it
        thread.start();
    }

    @Override
    public void run() {
        try {
            if (database != null) {
                UserAccount user;
                user = database.getSignedUser();

                if (user != null) {
                    // Users with id 0, or those signed in through Facebook, are skipped without
                    // any message.
                    if(user.getUserId() != 0 && !database.hasSignViaFacebook()) {
                        client.loadUserProfile(new ParseCallback() {
                            @Override
                            public void onParsed(Object result) {
                                UserAccount item = (UserAccount)result;
                                if (item != null) {
                                    // Only a non-null profile updates the database; a null result
                                    // changes nothing.
                                    database.updateUserData(item);
                                    GeneralUtils.sendUserTags(item.getUserId(), item.getEmail(), item.city, item.country, item.age, item.signupDate);
                                    GeneralUtils.reportEvent(item.getUserName(), item.getUniqueCode(), item.getUserId(), item.getEmail());
                                }
                            }
                        });
                    }
                } else {
                    GeneralUtils.showSingletonDialog(context,
                        GeneralUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
                }
            } else {
                GeneralUtils.showSingletonDialog(context, GeneralUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
            }
        } catch (Exception e) {
            // Any exception in these checks is printed, and the thread then ends.
            e.printStackTrace();
        }
    }
}
