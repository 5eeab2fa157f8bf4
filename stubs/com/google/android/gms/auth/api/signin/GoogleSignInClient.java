// Stand-in for Google Sign-In (not the real SDK): only the members this app calls.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    /** Opens no screen here: the caller gets a result only if a test delivers one. */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    /**
     * Clears the account at once and returns nothing; the real signOut returns a Task that
     * completes later.
     */
    public void signOut() {
        GoogleSignIn.setLastSignedInAccount(null);
    }
}
