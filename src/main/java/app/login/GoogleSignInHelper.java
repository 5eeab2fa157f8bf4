/*
 * Keeps one shared helper whose activity is replaced on each getInstance call, so the latest
 * activity is the one used for the account lookup, the login task and sign-out. onActivityResult
 * does not look at requestCode or the result Intent; it reads the account from GoogleSignIn's last
 * signed-in account, so callers must only forward the sign-in screen's result.
 */
package app.login;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Takes the result of the Google sign-in screen (request code 10 of Login) and logs the account
 * in with the app's server through GoogleLoginTask.
 */
public class GoogleSignInHelper {
    private static GoogleSignInHelper instance;

    private Activity activity;

    public static GoogleSignInHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new GoogleSignInHelper();
        }
        instance.activity = activity;
        return instance;
    }

    /**
     * A cancelled sign-in, or one that left no account, does nothing: the user stays on the
     * screen, as after backing out of the Facebook login.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (resultCode != Activity.RESULT_OK || account == null) {
            return;
        }
        // A missing photo becomes "", so the login task never gets a null photo URL.
        String photoUrl = account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString();
        new GoogleLoginTask(activity, activity)
                .start(account.getDisplayName(), photoUrl, account.getEmail(), account.getId());
    }

    public void signOut() {
        // Signs out of a Google client built with the default sign-in options.
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
    }
}
