/*
 * Process-wide singleton that wraps one private SharedPreferences file and offers typed get and
 * put for long, boolean and int values. The first getInstance call's context opens the file, and
 * contexts passed later are ignored. Every put goes through a single shared editor and applies it
 * at once. The getters therefore see the change immediately, while the disk write happens in the
 * background.
 */
package com.uc.channelsdk.base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SPrefHelper {
    // channelSDK的shareprefences文件名
    public static final String CHANNEL_SDK_SP_FIEL_NAME = "channel_sdk_share_pref";

    /**
     * Key names shared by callers elsewhere; each is read and written with the typed methods
     * below.
     */
    public static final String KEY_CURRENT_ACTIVE_TIME = "uclink_current_active_time";
    public static final String KEY_LAST_ACTIVE_TIME = "uclink_last_active_time";

    public static final String KEY_VERSION_CODE = "uclink_version_code";

    public static final String KEY_IS_NEW_INSTALL = "uclink_is_new";

    private static SPrefHelper sInstance;

    /**
     * Synchronized so that two threads making the first call concurrently still create only one
     * instance.
     */
    public static synchronized SPrefHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SPrefHelper(context);
        }
        return sInstance;
    }

    private SharedPreferences mChannelSdkSP;
    private SharedPreferences.Editor mPrefsEditor;

    @SuppressLint("CommitPrefEdits")
    private SPrefHelper(Context context) {
        mChannelSdkSP = context.getSharedPreferences(CHANNEL_SDK_SP_FIEL_NAME,
                Context.MODE_PRIVATE);
        // One editor is created and kept for the helper's lifetime. The commit lint warning is
        // suppressed because each put method calls apply itself.
        mPrefsEditor = mChannelSdkSP.edit();
    }

    public void putLong(String key, long value) {
        mPrefsEditor.putLong(key, value);
        mPrefsEditor.apply();
    }

    public long getLong(String key, long def) {
        // Returns def when the key is absent. SharedPreferences throws ClassCastException if the
        // key holds a value of another type.
        return mChannelSdkSP.getLong(key, def);
    }

    public void putBoolean(String key, boolean value) {
        mPrefsEditor.putBoolean(key, value);
        mPrefsEditor.apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return mChannelSdkSP.getBoolean(key, def);
    }

    public void putInt(String key, int value) {
        mPrefsEditor.putInt(key, value);
        mPrefsEditor.apply();
    }

    public int getInt(String key, int def) {
        return mChannelSdkSP.getInt(key, def);
    }
}
