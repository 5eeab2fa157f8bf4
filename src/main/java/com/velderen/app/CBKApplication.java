/*
 * Application subclass that installs multidex before the base context is attached, keeps one
 * lazily created analytics tracker per tracker kind, and on startup initialises Dexter, stores the
 * application context in a static field, and configures and starts OneSignal push handling.
 * getTracker is synchronized over a shared static map, so concurrent callers asking for the same
 * kind get the same Tracker.
 */
package com.velderen.app;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import app.notification.NotificationOpenHandler;

import com.velderen.LadyCash.NL.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.onesignal.OneSignal;

import java.util.HashMap;

public class CBKApplication extends MultiDexApplication {

    public enum TrackerType {
        APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER,
    }

    static HashMap<TrackerType, Tracker> trackers = new HashMap<>();

    public static Context appContext;

    /**
     * Creates the tracker for a kind on its first request and caches it, so later calls return
     * that cached instance. The app and e-commerce kinds load their settings from XML resources,
     * while the global kind is built from a property id string.
     */
    public synchronized static Tracker getTracker(
            Context context, CBKApplication.TrackerType trackerType) {
        if (!trackers.containsKey(trackerType)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            Tracker t;
            if (trackerType == TrackerType.APP_TRACKER) {
                t = analytics
                        .newTracker(R.xml.app_tracker);
            } else if (trackerType == TrackerType.GLOBAL_TRACKER) {
                t = analytics.newTracker("UA-XXXXXXXX-X");
            } else {
                t = analytics
                        .newTracker(R.xml.ecommerce_tracker);
            }
            trackers.put(trackerType, t);
        }
        return trackers.get(trackerType);
    }


    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install must run before super.attachBaseContext so that classes in secondary
        // dex files can be loaded during the rest of startup.
        MultiDex.install(base);
        super.attachBaseContext(base);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        com.karumi.dexter.Dexter.initialize(getApplicationContext());

        // Static handle that other code can use for a Context outside an activity; it is assigned
        // only here, so it stays null until onCreate runs.
        appContext = getApplicationContext();
        OneSignal.Builder builder = OneSignal.startInit(this);
        builder.setNotificationOpenedHandler(new NotificationOpenHandler(this));
        // Notifications that arrive while the app is in the foreground are still shown as system
        // notifications, and opened ones go to NotificationOpenHandler.
        builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);

        builder.unsubscribeWhenNotificationsAreDisabled(true);

        // init() applies the builder settings, so every option must be set before this call.
        builder.init();

    }


}
