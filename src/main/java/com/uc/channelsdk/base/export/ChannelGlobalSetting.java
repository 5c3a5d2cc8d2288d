/*
 * Keeps process-wide SDK settings (server URL, log switch and debug switch) in one lazily built
 * instance reached through getInstance.
 */
package com.uc.channelsdk.base.export;

public class ChannelGlobalSetting {

    private String mServerUrl = "https://adtrack.example";
    private boolean mLogEnable = false;
    private boolean mIsDebug = false;

    public static ChannelGlobalSetting getInstance() {
        return Holder.sInstance;
    }

    public void setServerUrl(String serverUrl) {
        this.mServerUrl = serverUrl;
    }

    public String getServerUrl() {
        return this.mServerUrl;
    }

    public void setLogEnable(boolean enable) {
        mLogEnable = enable;
    }

    public boolean isLogEnable() {
        return mLogEnable;
    }

    public void setDebug(boolean isDebug) {
        mIsDebug = isDebug;
    }

    public boolean isDebug() {
        return mIsDebug;
    }

    /**
     * The nested holder class is initialised on the first getInstance call, and Java runs class
     * initialisation once, so exactly one instance is created.
     */
    private static class Holder {
        private static final ChannelGlobalSetting sInstance = new ChannelGlobalSetting();
    }
}
