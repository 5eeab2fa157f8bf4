// Stand-in for the Facebook SDK (not the real SDK): only the members this app calls.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * Sign-in answers as when the user backs out: the registered callback gets onCancel. Only a
 * test's call to {@link #deliverLoginResult} signs a user in.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (callback != null) {
            // onCancel runs at once, inside this call, so a callback registered after
            // logInWithReadPermissions gets nothing; the real call opens the sign-in screen and
            // answers later through the activity result. With no callback registered, the call
            // does nothing.
            callback.onCancel();
        }
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** For tests: signs in with the result's token and hands the result to the callback. */
    public void deliverLoginResult(LoginResult result) {
        AccessToken.setCurrentAccessToken(result.getAccessToken());
        if (callback != null) {
            callback.onSuccess(result);
        }
    }
}
