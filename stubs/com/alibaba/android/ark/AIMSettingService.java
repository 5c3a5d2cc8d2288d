// Stand-in for the AIM / DingTalk IM SDK (com.alibaba.android.ark), which is not served.
// The engine keeps conversations and messages in memory in this process (AIMStore); nothing
// goes over the network. Only the members the app's adapter calls, plus AIMStore for tests.
package com.alibaba.android.ark;

import java.util.ArrayList;

/** Engine settings; the auth token callback is asked for a token at each login. */
public class AIMSettingService {
    String dataPath, appKey, appName, appVersion, deviceId, deviceName, deviceType, deviceLocale, osName, osVersion;
    String longlinkServerAddress, fileUploadServerAddress;
    ArrayList<AIMMediaHost> mediaHosts = new ArrayList<>();
    AIMAuthTokenCallback authTokenCallback;

    public void SetDataPath(String v) { dataPath = v; }
    public void SetAppKey(String v) { appKey = v; }
    public void SetAppName(String v) { appName = v; }
    public void SetAppVersion(String v) { appVersion = v; }
    public void SetDeviceId(String v) { deviceId = v; }
    public void SetDeviceName(String v) { deviceName = v; }
    public void SetDeviceType(String v) { deviceType = v; }
    public void SetDeviceLocale(String v) { deviceLocale = v; }
    public void SetOSName(String v) { osName = v; }
    public void SetOSVersion(String v) { osVersion = v; }
    public void SetLonglinkServerAddress(String v) { longlinkServerAddress = v; }
    public void SetFileUploadServerAddress(String v) { fileUploadServerAddress = v; }
    public void SetMediaHost(ArrayList<AIMMediaHost> v) { mediaHosts = v == null ? new ArrayList<AIMMediaHost>() : v; }
    public void SetAuthTokenCallback(AIMAuthTokenCallback v) { authTokenCallback = v; }
}
