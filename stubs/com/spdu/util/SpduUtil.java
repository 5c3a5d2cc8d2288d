// Stand-in for SPDU (com.spdu, Alibaba-internal, not served; obfuscated `com.spdu.util.c.a(Context)`):
// whether the app's network channel can be used. The app reads it as "network available"
// (BaseMonitor reports it as isNetAvailable), so this asks the system whether a network is connected.
package com.spdu.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class SpduUtil {
    private SpduUtil() {
    }

    public static boolean isSpduEnabled(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
