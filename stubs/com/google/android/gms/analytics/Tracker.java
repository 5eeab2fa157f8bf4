// Stand-in for Google Analytics (not the real SDK): only the members this app calls.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps every hit sent by any tracker in memory instead of sending it. */
public class Tracker {
    public static final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();

    Tracker() {
    }

    public void send(Map<String, String> params) {
        sentHits.add(new HashMap<String, String>(params));
    }
}
