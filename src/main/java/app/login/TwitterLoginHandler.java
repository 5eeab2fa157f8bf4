/*
 * Builds a tweet-compose URL with the text URL-encoded as its query value and opens it with a view
 * intent from any context.
 */
package app.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares a text on Twitter through its web share page (a browser intent); no Twitter SDK is used.
 */
public class TwitterLoginHandler {

    public static boolean loggedIn;

    private final Context context;

    public TwitterLoginHandler(Context context) {
        this.context = context;
    }

    /** Opens the share page with the text; successMessage is not shown, the outcome is unknown here. */
    public void login(String text, String successMessage) {
        Intent share = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text)));
        // NEW_TASK is needed because context may not be an Activity, and starting an activity from
        // a plain Context without it throws.
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(share);
    }
}
