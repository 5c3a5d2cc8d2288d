/*
 * Subclasses name a SharedPreferences file, and every getter and setter reopens that file through
 * StorageManager's context on each call. Reads return the given default when the key is absent.
 */
package com.selvanix.music.storage;

import android.content.Context;
import android.content.SharedPreferences;

/** Key-value store in the SharedPreferences file named by {@link #getPreferenceName()}. */
public abstract class BasePreference {

    /**
     * The name must stay the same from call to call, since each call opens the file by it; a
     * different name reads a different file.
     */
    public abstract String getPreferenceName();

    public SharedPreferences getSharedPreferences() {
        // If StorageManager has no context, either from init or from ContextUtil, getContext
        // returns null and this call throws.
        return StorageManager.getContext().getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // later read sees the new value before the write finishes.
        getSharedPreferences().edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return getSharedPreferences().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        getSharedPreferences().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return getSharedPreferences().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        getSharedPreferences().edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }

    public boolean contains(String key) {
        return getSharedPreferences().contains(key);
    }

    public void remove(String key) {
        getSharedPreferences().edit().remove(key).apply();
    }
}
