// Stand-in for Firebase Analytics (not the real SDK): only the members this app calls.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/** Keeps every logged event (name and parameters) in memory instead of sending it. */
public final class FirebaseAnalytics {
    public static final List<Pair<String, Bundle>> loggedEvents = new ArrayList<Pair<String, Bundle>>();

    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Records any event name and parameters as given, without the real SDK's checks that drop
        // invalid names, and copies the bundle so later changes by the caller don't alter what was
        // recorded.
        loggedEvents.add(new Pair<String, Bundle>(name, params == null ? null : new Bundle(params)));
    }

    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";
    }

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }
}
