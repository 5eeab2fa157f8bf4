// Stand-in for the OneSignal 3.x SDK (not the real SDK): only the members this app calls.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
    public String launchURL;
}
