/*
 * Reports whether the device has an active network that is both available and connected, asking
 * ConnectivityManager. A null context, or any exception while asking, yields false.
 */
package app.endpoints;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkUtils {


    public static boolean isOnline(Context mContext) {
        if (mContext != null) {
            try {
                ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm
                        .getActiveNetworkInfo().isConnected()) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }
}
