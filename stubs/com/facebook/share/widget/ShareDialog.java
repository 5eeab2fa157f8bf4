// Stand-in for the Facebook SDK (not the real SDK): only the members this app calls.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Sharing answers as when the user backs out: onCancel reaches the callback on the main looper,
 * so a callback registered right after show() still gets it. Only a test's call to
 * {@link #deliverShareResult} completes a share.
 */
public class ShareDialog {
    private static ShareDialog lastShown;

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public void show(ShareLinkContent content) {
        // Only the last dialog shown receives deliverShareResult, so a test that shows two dialogs
        // can complete only the second.
        lastShown = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    /** For tests: the share last shown completes; its callback gets onSuccess. */
    public static void deliverShareResult(Sharer.Result result) {
        if (lastShown != null && lastShown.callback != null) {
            lastShown.callback.onSuccess(result);
        }
    }
}
