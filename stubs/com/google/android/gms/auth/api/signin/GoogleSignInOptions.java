// Stand-in for Google Sign-In (not the real SDK): only the members this app calls.
package com.google.android.gms.auth.api.signin;

/** The stand-in signs no one in, so the options hold nothing. */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public static final class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        /**
         * Has no effect here; the account's email is whatever the test's account was built with,
         * whether or not it was requested.
         */
        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
