// Stand-in for the OneSignal 3.x SDK (not the real SDK): only the members this app calls.
package com.onesignal;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.UUID;

/**
 * No push service: tags stay in memory, and a notification is "opened" only by a call to
 * {@link #openNotification}, which hands it to the handler given at init.
 */
public class OneSignal {
    /**
     * A new random id for each process; the real player id comes from the OneSignal server and
     * stays the same across launches.
     */
    private static final String userId = UUID.randomUUID().toString();
    private static final JSONObject tags = new JSONObject();
    private static NotificationOpenedHandler openedHandler;

    public enum OSInFocusDisplayOption {
        Notification
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public interface GetTagsHandler {
        void tagsAvailable(JSONObject tags);
    }

    public static class Builder {
        private NotificationOpenedHandler handler;

        Builder() {
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public void init() {
            openedHandler = handler;
        }
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void sendTags(JSONObject keyValues) {
        try {
            Iterator<String> keys = keyValues.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Stores every value as given, empty strings included; the real sendTags treats an
                // empty string as a request to delete that tag.
                tags.put(key, keyValues.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void getTags(GetTagsHandler handler) {
        try {
            // Answers at once, inside this call, with a copy of the tags, so the handler cannot
            // change the stored ones; the real getTags fetches the tags from the server and
            // answers later.
            handler.tagsAvailable(new JSONObject(tags.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** No push registration exists here, so the registration id is null. */
    public static void idsAvailable(IdsAvailableHandler handler) {
        handler.idsAvailable(userId, null);
    }

    /** Delivers the open of a notification carrying this data and launch URL to the handler. */
    public static void openNotification(JSONObject additionalData, String launchUrl) {
        if (openedHandler == null) {
            return;
        }
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = additionalData;
        result.notification.payload.launchURL = launchUrl;
        result.action = new OSNotificationAction();
        result.action.type = OSNotificationAction.ActionType.Opened;
        openedHandler.notificationOpened(result);
    }
}
