package com.sl.whale.common;

/** App-wide settings made at start-up, such as the User-Agent the network layer sends. */
public final class ConfigHelper {

    private static final ConfigHelper INSTANCE = new ConfigHelper();

    private volatile String userAgent = "";

    private ConfigHelper() {
    }

    public static ConfigHelper getInstance() {
        return INSTANCE;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent == null ? "" : userAgent;
    }
}
