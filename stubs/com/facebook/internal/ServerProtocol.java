// Stand-in for the Facebook SDK (not the real SDK): only the members this app calls.
package com.facebook.internal;

public final class ServerProtocol {
    private ServerProtocol() {
    }

    public static String getDefaultAPIVersion() {
        // A fixed version string here; the real method returns the Graph API version of the SDK
        // build in use.
        return "v3.0";
    }
}
