/*
 * Gives a static check of whether the device is on a connected Wi-Fi network.
 */
package com.lanlatec.gamejar.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

    /**
     * True when the active network is a connected Wi-Fi network.
     */
    public static boolean isWifiEnable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which gives false. A
        // connected mobile network also gives false, since only TYPE_WIFI passes.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
