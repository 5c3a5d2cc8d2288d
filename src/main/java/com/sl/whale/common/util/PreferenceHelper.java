/*
 * Stores and reads string settings in a private SharedPreferences file through one lazily built
 * shared instance. putString and getString only forward to put and get. The file is looked up
 * through ContextUtil's context on every call, so that context must be available before any read
 * or write.
 */
package com.sl.whale.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvanix.music.util.ContextUtil;

/** Plain string settings kept in the app's "whale_preference" file. */
public final class PreferenceHelper {

    private static final String FILE = "whale_preference";
    /**
     * Volatile, so the double-checked creation in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile PreferenceHelper sInstance;

    private PreferenceHelper() {
    }

    public static PreferenceHelper getInstance() {
        if (sInstance == null) {
            synchronized (PreferenceHelper.class) {
                if (sInstance == null) {
                    sInstance = new PreferenceHelper();
                }
            }
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        return ContextUtil.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // apply updates the in-memory copy at once and writes the file in the background, without
        // reporting whether the write succeeded.
        prefs().edit().putString(key, value).apply();
    }

    public String get(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public String getString(String key, String defaultValue) {
        return get(key, defaultValue);
    }
}
