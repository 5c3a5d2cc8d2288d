/*
 * Acts as the app's Application and its ApplicationEnvironment. onCreate publishes the instance
 * through three static accessors that all return the same object, setters fill version, key and
 * metadata, and the getters build channel, language, user agent and network type from them.
 * Several interface methods return fixed null, zero or empty values. The channel is resolved on
 * first request and cached in a field and, unless it is the default, in shared preferences.
 */
package com.sl.whale.manager.init;

import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.sl.whale.R;
import com.sl.whale.component.ucsdk.apkdigest.ApkDigest;
import com.sl.whale.module.profile.util.WhaleSharePreference;
import com.selvanix.basic.aouth.AuthToken;
import com.selvanix.basic.rtenviroment.ApplicationEnvironment;
import com.selvanix.core.network.NetworkStateMonitor;
import com.selvanix.music.util.ContextUtil;

import java.io.File;
import java.util.Locale;

public class BaseApplication extends Application implements ApplicationEnvironment {

    public static String platform = "android_phone";
    /** The platform id sent in every request header: the same name as {@link #platform}. */
    public static final String PLATFORM_ID_ANDROID_PHONE = "android_phone";
    public static String defaultChannel = "undefined";
    public static long startTimeMillis = 0;
    private static BaseApplication instance;
    private String deviceId = "";
    private String channelName = null;
    /**
     * versionCode and versionName stay 0 and null until their setters run, so earlier calls give
     * "android_0" from getAPPVersionInfo and "null" inside the user agent.
     */
    private int versionCode;
    private String versionName;
    /** Filled from the package name by InitBaseEnvironmentTask. */
    public String mAppKey;
    /**
     * Must be set before the first getChannelName call, or the CHANNEL_NAME lookup falls back to
     * the default.
     */
    private Bundle metaData;

    public static BaseApplication getInstance() {
        return instance;
    }

    /** The same object as {@link #getInstance()}. */
    public static BaseApplication getApplication() {
        return instance;
    }

    public static android.content.Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else in onCreate; getInstance, getApplication and getContext return
        // null until then.
        instance = this;
        // follows the activities from the first one on
        com.sl.whale.module.profile.util.JumperManager.init(this);
    }

    @Override
    public String getDeviceId_2() {
        return deviceId;
    }

    @Override
    public String getChannelName() {
        // Lookup order: saved preference, then the APK digest, then the CHANNEL_NAME meta value,
        // then defaultChannel. The result is cached in the field for the rest of the process.
        if (channelName == null) {
            String channel = WhaleSharePreference.Companion.getInstance().getStringForWhale("user_channel", "");
            if (TextUtils.isEmpty(channel)) {
                String digest = ApkDigest.digestOrEmpty(this);
                if (TextUtils.isEmpty(digest)) {
                    channelName = getMetaValue("CHANNEL_NAME",defaultChannel);
                } else {
                    channelName = digest;
                }
            } else {
                channelName = channel;
            }
            // The default "undefined" is not saved, so a later launch tries the preference, digest
            // and metadata again instead of keeping the default.
            if (!TextUtils.equals(defaultChannel, channelName)) {
                WhaleSharePreference.Companion.getInstance().putStringForWhale("user_channel", channelName);
            }
        }
        return channelName;
    }

    @Override
    public String getAPPVersionInfo() {
        return "android_" + versionCode;
    }

    @Override
    public String getAppVersionForAPI() {
        return getVersionName();
    }

    @Override
    public int getPlatformID() {
        return 0;
    }

    @Override
    public void saveAuthToken(AuthToken paramAuthToken) {

    }

    @Override
    public AuthToken getAuthToken() {
        return null;
    }

    @Override
    public String getAPIVersion() {
        return null;
    }

    @Override
    public String getApplicationName() {
        return ContextUtil.getContext().getString(R.string.the_app_name);
    }

    @Override
    public String getAlipayPublicKey() {
        return null;
    }

    @Override
    public Pair<Double, Double> getGpsData() {
        return null;
    }

    @Override
    public String getLanguage() {
        Locale locale = Locale.getDefault();
        String language = null;
        try {
            language = locale.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to "zh_CN" when toString fails or gives an empty string, as it does for a
        // locale with no language or country; a US English locale gives "en_US".
        if (TextUtils.isEmpty(language)) {
            language = "zh_CN";
        }
        return language;
    }

    @Override
    public String getAPIKey() {
        return "";
    }

    public void setAppKey(String key) {
        this.mAppKey = key;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String getVersionName() {
        return versionName;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public void setMetaData(Bundle metaData) {
        this.metaData = metaData;
    }

    @Override
    public String getUserAgent() {
        // Formats with the default locale; name V and code 12 give "whale mobile/Android V
        // build12".
        return String.format("whale mobile/Android %s build%d", getVersionName(), getVersionCode());
    }

    @Override
    public File getCacheDictionary() {
        return null;
    }

    public String getOsVersion() {
        // SDK level as a decimal string, for example "28".
        return Build.VERSION.SDK_INT + "";
    }

    /**
     * Returns defaultValue when metaData is unset or lacks the key; any other stored value is
     * turned into text with toString.
     */
    private String getMetaValue(String key, String defaultValue) {
        String value = defaultValue;
        if (metaData != null) {
            Object result = metaData.get(key);
            if (result != null) {
                value = result.toString();
            }
        }
        return value;
    }

    public String getNetworkType() {
        String result = "unknown";
        NetworkStateMonitor.NetWorkType type = NetworkStateMonitor.getInstance().getNetWorkType();
        // A null type, NONE, UN_KNOW and any unlisted type all yield "unknown".
        if (type != null) {
            switch (type) {
                case NONE:
                case UN_KNOW:
                    result = "unknown";
                    break;
                case WIFI:
                    result = "wifi";
                    break;
                case _2G:
                    result = "mobile_2G";
                    break;
                case _3G:
                    result = "mobile_3G";
                    break;
                case _4G:
                    result = "mobile_4G";
                    break;
                case _WAP:
                    result = "mobile_wap";
                    break;
            }
        }
        return result;
    }

}
