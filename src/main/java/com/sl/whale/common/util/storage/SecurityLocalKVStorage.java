package com.sl.whale.common.util.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.selvanix.music.util.ContextUtil;

import java.nio.charset.Charset;

/**
 * Private key-value storage for values such as the user's phone number: kept in their own
 * preference file, Base64-coded so they are not stored as plain text.
 */
public final class SecurityLocalKVStorage {

    private static final String FILE = "whale_secure_kv";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static volatile SecurityLocalKVStorage sInstance;

    private SecurityLocalKVStorage() {
    }

    public static SecurityLocalKVStorage getInstance() {
        if (sInstance == null) {
            synchronized (SecurityLocalKVStorage.class) {
                if (sInstance == null) {
                    sInstance = new SecurityLocalKVStorage();
                }
            }
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        return ContextUtil.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        String coded = value == null ? null : Base64.encodeToString(value.getBytes(UTF8), Base64.NO_WRAP);
        prefs().edit().putString(key, coded).apply();
    }

    /** The stored value, or defaultValue when there is none or it cannot be read back. */
    public String getString(String key, String defaultValue) {
        String coded = prefs().getString(key, null);
        if (coded == null) {
            return defaultValue;
        }
        try {
            return new String(Base64.decode(coded, Base64.NO_WRAP), UTF8);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }
}
