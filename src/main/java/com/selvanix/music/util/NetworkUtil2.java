/*
 * Answers questions about the device's current network and keeps a set of host names marked for
 * SPDY. Every network check calls getActiveNetworkInfo and tests the result, so a missing context,
 * a missing connectivity service or a refused permission all come back as "no network". The host
 * set is a static shared by all callers, and entries are never removed.
 */
package com.selvanix.music.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Network state from the ConnectivityManager: the network is available when there is an active
 * network that is connected (or connecting).
 */
public final class NetworkUtil2 {

    /**
     * Holds lower-cased names, so lookups ignore case. The copy-on-write set lets threads add and
     * look up hosts at the same time without locking.
     */
    private static final Set<String> SPDY_HOSTS = new CopyOnWriteArraySet<>();

    private NetworkUtil2() {
    }

    public static NetworkInfo getActiveNetworkInfo() {
        Context context = ContextUtil.getContext();
        // Before a context is available, every check below reports no network.
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        try {
            return cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        // A network that is still connecting already counts as available here.
        return info != null && info.isConnectedOrConnecting();
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        // Unlike isNetworkAvailable, a network that is only connecting counts as not connected.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkUnavailable() {
        return !isNetworkAvailable();
    }

    public static boolean isNoNetwork() {
        return !isNetworkAvailable();
    }

    /** Same as {@link #isNoNetwork()} (the name one caller uses). */
    public static boolean e() {
        return isNoNetwork();
    }

    public static boolean isWifi() {
        NetworkInfo info = getActiveNetworkInfo();
        // Only a connected network of the Wi-Fi type passes: a connected mobile network returns
        // false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Marks hosts that are fetched over SPDY. */
    public static void addSpdyHost(String host) {
        if (host != null) {
            // Locale.ROOT keeps the case rules the same on every device locale, so the stored form
            // always matches the one isSpdyHost looks up.
            SPDY_HOSTS.add(host.toLowerCase(Locale.ROOT));
        }
    }

    public static boolean isSpdyHost(String host) {
        return host != null && SPDY_HOSTS.contains(host.toLowerCase(Locale.ROOT));
    }
}
