// Stand-in for the Facebook SDK (not the real SDK): only the members this app calls.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    /** Nothing to set up: the stand-in talks to no server. */
    public static void sdkInitialize(Context context) {
    }
}
