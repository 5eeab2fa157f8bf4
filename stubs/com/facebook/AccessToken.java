// Stand-in for the Facebook SDK (not the real SDK): only the members this app calls.
package com.facebook;

/** The signed-in user's token; there is none until a test hands one in. */
public class AccessToken {
    private static AccessToken current;

    /** For tests: the token's text is not used by the stand-ins. */
    public AccessToken(String token) {
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Keeps the token only in memory for this process; the real SDK also caches the current token,
     * so it is still there on the next launch.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
