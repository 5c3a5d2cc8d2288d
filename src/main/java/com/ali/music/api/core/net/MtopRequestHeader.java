/*
 * Carries the client identity and call id of one request. The constructor copies the identity from
 * the IRequestHeaderParam registered on MtopApiClient at the moment the header is created.
 * fastjson writes the fields under the names given in their JSONField annotations. MtopApiCall
 * reads the call id to build its cache key.
 */
package com.ali.music.api.core.net;

import com.ali.music.api.core.client.MtopApiClient;
import com.ali.music.api.core.control.IRequestHeaderParam;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * The "header" part of a request sent through MtopApiClient: the client's identity (filled from the
 * registered IRequestHeaderParam when the request is made) and the call id.
 */
public class MtopRequestHeader {
    @JSONField(name = "appId")
    private int appId;
    @JSONField(name = "appVersion")
    private int appVersion;
    /**
     * Sent under the key ch; the value is the param's channel.
     */
    @JSONField(name = "ch")
    private String ch;
    @JSONField(name = "network")
    private int network;
    @JSONField(name = "utdid")
    private String utdid;
    @JSONField(name = "deviceId")
    private String deviceId;
    @JSONField(name = "resolution")
    private String resolution;
    @JSONField(name = "osVersion")
    private String osVersion;
    @JSONField(name = "language")
    private String language;
    @JSONField(name = "platformId")
    private String platformId;
    @JSONField(name = "accessToken")
    private String accessToken;
    /**
     * Stays null until setCallId is called; MtopApiCall puts it into its cache key.
     */
    @JSONField(name = "callId")
    private String callId;

    /**
     * Takes a snapshot: later changes to the registered param do not reach a header already built.
     * With no param registered, the ints stay 0 and the strings stay null.
     */
    public MtopRequestHeader() {
        IRequestHeaderParam param = MtopApiClient.getsRequestHeaderParam();
        if (param != null) {
            appId = param.getAppId();
            appVersion = param.getAppVersion();
            ch = param.getChannel();
            network = param.getNetwork();
            utdid = param.getUtdid();
            deviceId = param.getDeviceId();
            resolution = param.getResolution();
            osVersion = param.getOsVersion();
            language = param.getLanguage();
            platformId = param.getPlatformId();
            // The param's proxy, remote IP, open id and uxid are not copied; the header has no
            // fields for them.
            accessToken = param.getAccessToken();
        }
    }

    public int getAppId() { return appId; }
    public void setAppId(int appId) { this.appId = appId; }
    public int getAppVersion() { return appVersion; }
    public void setAppVersion(int appVersion) { this.appVersion = appVersion; }
    public String getCh() { return ch; }
    public void setCh(String ch) { this.ch = ch; }
    public int getNetwork() { return network; }
    public void setNetwork(int network) { this.network = network; }
    public String getUtdid() { return utdid; }
    public void setUtdid(String utdid) { this.utdid = utdid; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getResolution() { return resolution; }
    public void setResolution(String resolution) { this.resolution = resolution; }
    public String getOsVersion() { return osVersion; }
    public void setOsVersion(String osVersion) { this.osVersion = osVersion; }
    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }
    public String getPlatformId() { return platformId; }
    public void setPlatformId(String platformId) { this.platformId = platformId; }
    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
    public String getCallId() { return callId; }
    public void setCallId(String callId) { this.callId = callId; }
}
