// Stand-in for the OneSignal 3.x SDK (not the real SDK): only the members this app calls.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}
