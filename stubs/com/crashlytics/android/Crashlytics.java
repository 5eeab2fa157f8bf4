// Stand-in for Crashlytics (not the real SDK): a kit with no effect.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    /**
     * Returns a new kit on every call, even before Fabric is started; the real method returns the
     * one Crashlytics kit that Fabric was started with.
     */
    public static Crashlytics getInstance() {
        return new Crashlytics();
    }
}
