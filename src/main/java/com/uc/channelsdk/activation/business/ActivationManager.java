/*
 * Holds the activation part's state in one process-wide instance that the nested Holder class
 * creates on first use, and getInstance, getConfigManager and getSdkContext all return that same
 * object. One static StatHandler, returned by all three stat getters, writes each event to the
 * Android log while enabled. getConfig returns a default config with an empty app key until
 * initSDKConfig gets a non-null one. getContext depends on BaseContextManager already holding the
 * Android context.
 */
package com.uc.channelsdk.activation.business;

import android.content.Context;
import android.util.Log;

import com.uc.channelsdk.activation.export.ActivationConfig;
import com.uc.channelsdk.activation.export.ActivationServiceInfo;
import com.uc.channelsdk.activation.export.Bridge;
import com.uc.channelsdk.base.business.BaseContextManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activation part's state: its configuration, the host package facts (utdid, channel, …), the
 * services to ask about, the install-state observer, and its statistics events.
 */
public final class ActivationManager {

    /** Keeps the SDK's statistics events (in memory, with a log line each); sends nothing. */
    public static final class StatHandler {
        /**
         * Starts true, so events are logged even before init runs; init can turn logging off.
         */
        private boolean enabled = true;
        private String appKey;
        private String serverUrl;

        public void init(Context context, boolean enableStat, String appKey, String serverUrl) {
            this.enabled = enableStat;
            this.appKey = appKey;
            this.serverUrl = serverUrl;
        }

        /**
         * The map is printed with its toString after the event name, so a call with one pair k=v
         * on event "e" logs "e {k=v}".
         */
        public void onEvent(String event, Map<String, String> params) {
            if (enabled) {
                Log.d("UCChannelSDK/Stat", event + " " + params);
            }
        }

        /**
         * Wraps the single pair in a new map so both overloads share the enabled check and the log
         * format.
         */
        public void onEvent(String event, String key, String value) {
            HashMap<String, String> params = new HashMap<>();
            params.put(key, value);
            onEvent(event, params);
        }
    }

    /**
     * Java creates INSTANCE when Holder is first touched, and class initialisation makes that
     * happen once even across threads.
     */
    public static final class Holder {
        public static final ActivationManager INSTANCE = new ActivationManager();

        private Holder() {
        }
    }

    /**
     * A separate static field, so the stat handler exists whether or not Holder has been loaded,
     * and every stat getter shares it.
     */
    private static final StatHandler STATS = new StatHandler();

    /**
     * Never null: it starts as a default, and initSDKConfig ignores a null argument.
     */
    private ActivationConfig config = new ActivationConfig("");
    /**
     * Guarded by this object's lock through the three synchronized methods below.
     */
    private final HashMap<String, String> hostPackageInfo = new HashMap<>();
    /**
     * This field and serviceInfos are public and unsynchronised, unlike hostPackageInfo, and start
     * null.
     */
    public Bridge.PackageVersionObserver packageVersionObserver;
    public List<ActivationServiceInfo> serviceInfos;

    private ActivationManager() {
    }

    public static ActivationManager getInstance() {
        return Holder.INSTANCE;
    }

    /** The manager as the keeper of the configuration. */
    public static ActivationManager getConfigManager() {
        return Holder.INSTANCE;
    }

    /** The manager as the SDK's context. */
    public static ActivationManager getSdkContext() {
        return Holder.INSTANCE;
    }

    public static StatHandler getStatHandler() {
        return STATS;
    }

    public static StatHandler getStatManager() {
        return STATS;
    }

    public static StatHandler getEventHelper() {
        return STATS;
    }

    public void initSDKConfig(ActivationConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    public ActivationConfig getConfig() {
        return config;
    }

    public Context getContext() {
        return BaseContextManager.getInstance().getAndroidContext();
    }

    public synchronized String getHostPackageInfo(String key) {
        return hostPackageInfo.get(key);
    }

    public synchronized HashMap<String, String> getHostPackageInfoMap() {
        // Copies under the lock, so callers can iterate or change the result without touching the
        // stored map.
        return new HashMap<>(hostPackageInfo);
    }

    /**
     * A repeated key replaces the earlier value.
     */
    public synchronized void updateHostPackageInfo(String key, String value) {
        hostPackageInfo.put(key, value);
    }
}
