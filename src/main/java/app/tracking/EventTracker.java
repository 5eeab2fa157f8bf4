/*
 * Sends each event string as an analytics hit with category User through the application's app
 * tracker, using one shared instance created on first use.
 */
package app.tracking;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.velderen.app.CBKApplication;

/**
 * Sends user events to the app's analytics tracker.
 */
public class EventTracker {
    private static EventTracker instance;

    /**
     * Creates the instance on the first call. There is no synchronization.
     */
    public static EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    /** Does nothing before the application has started. */
    public void track(String event) {
        if (CBKApplication.appContext == null) {
            return;
        }
        Tracker tracker = CBKApplication.getTracker(CBKApplication.appContext, CBKApplication.TrackerType.APP_TRACKER);
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        // Every event shares the User category, and the event string becomes the action.
        builder.setCategory("User");
        builder.setAction(event);
        tracker.send(builder.build());
    }
}
