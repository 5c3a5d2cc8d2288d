/*
 * Contract the Application class implements to supply device, version, locale, network and token
 * facts. AppRuntime.applicationEnvironment returns AppEnvironment.application or casts the
 * application context to this interface, and throws IllegalStateException when the Application
 * does not implement it.
 */
package com.selvanix.basic.rtenviroment;

import android.util.Pair;

import com.selvanix.basic.aouth.AuthToken;
import com.selvanix.music.rtenviroment.CoreEnviroment;

import java.io.File;

/** Facts about the running app, supplied by the Application class. */
public interface ApplicationEnvironment extends CoreEnviroment {
    String getDeviceId_2();

    String getChannelName();

    String getAPPVersionInfo();

    String getAppVersionForAPI();

    int getPlatformID();

    void saveAuthToken(AuthToken authToken);

    AuthToken getAuthToken();

    String getAPIVersion();

    String getApplicationName();

    String getAlipayPublicKey();

    Pair<Double, Double> getGpsData();

    String getLanguage();

    String getAPIKey();

    int getVersionCode();

    String getVersionName();

    String getUserAgent();

    File getCacheDictionary();
}
