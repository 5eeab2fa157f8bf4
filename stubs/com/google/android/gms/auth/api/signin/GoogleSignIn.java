// Stand-in for Google Sign-In (not the real SDK): only the members this app calls.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

/** No account is signed in until a test hands one in with setLastSignedInAccount. */
public final class GoogleSignIn {
    private static GoogleSignInAccount lastAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /**
     * Ignores the context and returns the account last set in this process; the real method reads
     * the account saved on the device from an earlier sign-in.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    /** For tests (and the client's signOut). */
    public static void setLastSignedInAccount(GoogleSignInAccount account) {
        lastAccount = account;
    }
}
