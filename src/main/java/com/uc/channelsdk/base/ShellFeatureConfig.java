/*
 * Central constants for the SDK: the platform and version sent in SDKInfo, logging and debug flags
 * taken from BuildConfig, the server base URL, and the endpoint paths that request classes append
 * to it.
 */
package com.uc.channelsdk.base;

public class ShellFeatureConfig {

    public static final String SDK_PLATFORM = "android";

    public static final boolean LOG_ENABLE = BuildConfig.LOG_ENABLE;
    public static final String SDK_VERSION = "1.5.9";

    public static final boolean DEBUG = BuildConfig.DEBUG;

    public static final String CHANNEL_SERVER_BASE_URL = BuildConfig.SERVER_URL;

    public static final String NEW_INSTALL_ACTIVATION_PATH = "/v2/sdkActive";
    public static final String REPLACE_INSTALL_ACTIVATION_PATH = "/v2/sdkCover";
    public static final String RETICENT_USER_ACTIVATION_PATH = "/v2/sdkPullActive";
    /**
     * Appended to the server URL by AdClickRequest.getRequestUrl.
     */
    public static final String ADVERTISE_CLICK_PATH = "/v2/sdkClick";
    public static final String ADDITIONAL_INFORMATION_PATH = "/v2/sdkPostInfo";
    public static final String STAT_SERVER = "https://adtrack.example/v2/collect";
    public static final String STAT_PATH = "/v2/collect";


}
