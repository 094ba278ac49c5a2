/*
 * Reduces the active network that ConnectivityManager reports to one of three fixed status
 * strings: Wi-Fi, mobile data or not connected.
 */
package com.fenvanix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Describes the current connectivity as reported by ConnectivityManager.
 */
public class NetworkUtil {

    public static String getConnectivityStatusString(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network and a network that is present but not connected both fall through to
        // the "not connected" string.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return "Wifi enabled";
            }
            // Any connected type other than Wi-Fi, Ethernet for example, is reported as mobile
            // data.
            return "Mobile data enabled";
        }
        return "Not connected to Internet";
    }
}
