// Stand-in for the Facebook SDK (not the real SDK): only the members this app calls.
package com.facebook;

import android.content.Intent;

/** The stand-ins start no sign-in or share screen, so no activity result is theirs. */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false here; the real manager returns true when the request code
                    // belongs to a login or share it started, and then hands the result to that
                    // callback.
                    return false;
                }
            };
        }
    }
}
