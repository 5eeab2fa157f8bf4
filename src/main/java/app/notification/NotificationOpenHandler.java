/*
 * Handles a tapped OneSignal notification by reading its launch URL and the "typeOf" and "typeID"
 * entries of its additional data, then starting SplashScreen with the three values as extras. It
 * also asks OneSignal for the user and registration ids, which arrive later in a callback and are
 * only logged.
 */
package app.notification;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velderen.app.SplashScreen;
import com.onesignal.OneSignal;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationOpenHandler implements OneSignal.NotificationOpenedHandler {
    private Context context;
    private String type = "";
    private String typeId = "";
    private String launchUrl = "";

    public NotificationOpenHandler(Context context) {
        this.context = context;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        final OSNotificationAction.ActionType actionType = result.action.type;

        OSNotificationPayload notification = result.notification.payload;
        JSONObject data = notification.additionalData;
        launchUrl = notification.launchURL; // update launchURL

        //get the user ID
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                Log.d("debug", "User:" + userId);
                if (registrationId != null)
                    Log.d("debug", "registrationId:" + registrationId);
            }
        });

        if (data != null) {
            try {
                // getString throws JSONException when a key is absent; if "typeOf" is missing,
                // "typeID" is not read either.
                type = data.getString("typeOf");
                typeId = data.getString("typeID");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        Intent splashIntent = new Intent(context, SplashScreen.class);
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen, and
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing SplashScreen forward instead of
        // stacking a new one.
        splashIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        splashIntent.putExtra("typeOf", type);
        splashIntent.putExtra("typeID", typeId);
        // The key is spelled "launchURl", so the reading side must use that exact spelling.
        splashIntent.putExtra("launchURl", launchUrl);
        context.startActivity(splashIntent);
    }
}
