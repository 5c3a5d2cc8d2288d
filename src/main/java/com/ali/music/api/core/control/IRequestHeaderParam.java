package com.ali.music.api.core.control;

/**
 * The client identity sent in the header of every request made through MtopApiClient.
 */
public interface IRequestHeaderParam {
    int getAppId();

    String getPlatformId();

    int getAppVersion();

    String getOsVersion();

    String getChannel();

    String getLanguage();

    String getUtdid();

    String getDeviceId();

    String getResolution();

    int getNetwork();

    String getProxy();

    String getRemoteIp();

    long getOpenId();

    String getAccessToken();

    String getUxid();
}
