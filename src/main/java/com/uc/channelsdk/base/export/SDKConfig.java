/*
 * Per-integration configuration: the app key is fixed at construction, statistics start enabled,
 * and the server URL stays null until setServerUrl is called.
 */
package com.uc.channelsdk.base.export;

public class SDKConfig {
    private String mAppKey;
    private boolean mEnableStat = true;
    private String mServerUrl;

    public SDKConfig(String appKey) {
        mAppKey = appKey;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public boolean isEnableStat() {
        return mEnableStat;
    }

    public void setEnableStat(boolean mEnableStat) {
        this.mEnableStat = mEnableStat;
    }

    public String getServerUrl() {
        return mServerUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.mServerUrl = serverUrl;
    }
}
