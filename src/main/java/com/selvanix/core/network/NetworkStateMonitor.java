/*
 * Sorts the active network into a NetWorkType through ConnectivityManager and tells listeners when
 * that type changes. init registers one receiver for connectivity broadcasts on the application
 * context. Each broadcast recomputes the type and notifies every listener only when it differs
 * from lastType. getNetWorkType works at any time without init, but listeners hear nothing until
 * init has run with a non-null context.
 */
package com.selvanix.core.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.selvanix.music.util.ContextUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the device's connectivity: answers the current network type and tells the registered
 * listeners when it changes (after {@link #init()}, which registers for connectivity broadcasts).
 */
public final class NetworkStateMonitor {

    public enum NetWorkType {
        /**
         * UN_KNOW covers a null context, connected transports other than Wi-Fi or mobile, and
         * mobile subtypes not listed below. _WAP is decided by APN name before speed.
         */
        NONE, WIFI, _2G, _3G, _4G, _WAP, UN_KNOW
    }

    private static final NetworkStateMonitor INSTANCE = new NetworkStateMonitor();

    /**
     * Copy-on-write lets a listener register or unregister from inside stateChanged while the list
     * is being iterated.
     */
    private final List<NetworkChangeListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Seeded in register, so the first broadcast notifies only when the type really differs from
     * the one at init time.
     */
    private volatile NetWorkType lastType;
    private volatile boolean registered;

    private NetworkStateMonitor() {
    }

    public static NetworkStateMonitor getInstance() {
        return INSTANCE;
    }

    /** Starts listening for connectivity changes (once). */
    public static void init() {
        // When ContextUtil has no context yet, this call does nothing and a later init can try
        // again.
        INSTANCE.register(ContextUtil.getContext());
    }

    private synchronized void register(Context context) {
        // Because of the synchronized flag check, repeated init calls install only one receiver.
        // The flag is set only once a context is available.
        if (registered || context == null) {
            return;
        }
        registered = true;
        lastType = getNetWorkType(context);
        // Registered on the application context and never unregistered, so it lasts for the
        // process. Without a handler argument, Android delivers these broadcasts on the main
        // thread, which is where listeners are called.
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                NetWorkType type = getNetWorkType(c);
                // For example, a broadcast that goes from Wi-Fi to Wi-Fi, such as a reconnect, is
                // silent, while one from Wi-Fi to NONE notifies.
                if (type != lastType) {
                    lastType = type;
                    for (NetworkChangeListener listener : listeners) {
                        listener.stateChanged(type);
                    }
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void registerListener(NetworkChangeListener listener) {
        // Duplicates by equals are ignored, so each listener hears a given change once. Null is
        // ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(NetworkChangeListener listener) {
        listeners.remove(listener);
    }

    public NetWorkType getNetWorkType() {
        return getNetWorkType(ContextUtil.getContext());
    }

    @SuppressWarnings("deprecation")
    public NetWorkType getNetWorkType(Context context) {
        if (context == null) {
            // No context means the state cannot be asked, which differs from NONE (asked and found
            // disconnected).
            return NetWorkType.UN_KNOW;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as NONE.
        if (info == null || !info.isConnected()) {
            return NetWorkType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetWorkType.WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            // Connected transports such as Ethernet or Bluetooth land here.
            return NetWorkType.UN_KNOW;
        }
        String extra = info.getExtraInfo();
        // An APN ending in "wap" in any letter case wins over the subtype, so such an APN on LTE
        // still reports _WAP.
        if (extra != null && extra.toLowerCase().endsWith("wap")) {
            return NetWorkType._WAP;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetWorkType._2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetWorkType._3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetWorkType._4G;
            // Subtypes not listed above, including newer radio types, report UN_KNOW.
            default:
                return NetWorkType.UN_KNOW;
        }
    }
}
