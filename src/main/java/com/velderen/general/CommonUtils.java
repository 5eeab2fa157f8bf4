package com.velderen.general;

import android.content.Context;

import org.json.JSONObject;

/**
 * GeneralUtils under the names the cash-out cart screens use.
 */
public class CommonUtils extends GeneralUtils {

    public static String getJsonString(JSONObject json, String key) {
        return getStringOrEmpty(json, key);
    }

    public static String getStringResource(Context ctx, int resId) {
        return getStringWithAppName(ctx, resId);
    }

    public static void showMessage(Context ctx, String message) {
        showSingletonDialog(ctx, message);
    }
}
