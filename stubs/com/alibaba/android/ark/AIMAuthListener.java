// Stand-in for the AIM / DingTalk IM SDK (com.alibaba.android.ark), which is not served: an in-memory
// engine kept in this process (see AIMStore). Only the members the app's adapter calls.
package com.alibaba.android.ark;

public abstract class AIMAuthListener {
    public abstract void OnConnectionStatusChanged(AIMConnectionStatus status);
    public abstract void OnKickout(String message);
    public abstract void OnDeviceStatus(int statusType, int deviceType, int status, long timestamp);
    public abstract void OnGetAuthCodeFailed(int code, String reason);
    public abstract void OnMainServerCookieRefresh(String cookie);
}
