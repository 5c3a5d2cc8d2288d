/*
 * Forwards network-state checks to NetworkUtil2; each method returns what NetworkUtil2's method of
 * the same name returns.
 */
package com.selvanix.music.util;

/** Network state; see {@link NetworkUtil2}. */
public final class NetworkUtil {
    private NetworkUtil() {
    }

    public static boolean isNetworkAvailable() {
        return NetworkUtil2.isNetworkAvailable();
    }

    public static boolean isNetworkUnavailable() {
        return NetworkUtil2.isNetworkUnavailable();
    }

    public static boolean isNoNetwork() {
        return NetworkUtil2.isNoNetwork();
    }
}
