// Stand-in for the AIM / DingTalk IM SDK (com.alibaba.android.ark), which is not served.
// The engine keeps conversations and messages in memory in this process (AIMStore); nothing
// goes over the network. Only the members the app's adapter calls, plus AIMStore for tests.
package com.alibaba.android.ark;

import java.util.ArrayList;

/** Login asks the app's token callback for a token; a token with both parts signs the user in. */
public class AIMAuthService {
    private final AIMUserId userId;
    private final AIMSettingService settings;
    private final ArrayList<AIMAuthListener> listeners = new ArrayList<>();
    private volatile AIMConnectionStatus status = AIMConnectionStatus.CS_UNCONNECTED;
    AIMAuthToken token;

    AIMAuthService(AIMUserId userId, AIMSettingService settings) {
        this.userId = userId;
        this.settings = settings;
    }

    public synchronized void AddListener(AIMAuthListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    private synchronized ArrayList<AIMAuthListener> listeners() {
        return new ArrayList<>(listeners);
    }

    public AIMConnectionStatus GetConnectionStatus() {
        return status;
    }

    private void setStatus(AIMConnectionStatus s) {
        status = s;
        for (AIMAuthListener l : listeners()) l.OnConnectionStatusChanged(s);
    }

    public void Login() {
        if (status != AIMConnectionStatus.CS_UNCONNECTED) return;
        AIMAuthTokenCallback callback = settings.authTokenCallback;
        setStatus(AIMConnectionStatus.CS_AUTHING);
        if (callback == null) {
            failed(-1, "no auth token callback");
            return;
        }
        callback.OnCallback(userId, new AIMAuthTokenGotCallback() {
            @Override public void OnSuccess(AIMAuthToken t) {
                if (t == null || t.accessToken == null || t.accessToken.isEmpty()) {
                    failed(-1, "empty auth token");
                    return;
                }
                token = t;
                AIMEngine.log("login " + userId.uid);
                setStatus(AIMConnectionStatus.CS_AUTHED);
            }

            @Override public void OnFailure(int code, String reason) {
                failed(code, reason);
            }
        });
    }

    private void failed(int code, String reason) {
        status = AIMConnectionStatus.CS_UNCONNECTED;
        for (AIMAuthListener l : listeners()) l.OnGetAuthCodeFailed(code, reason);
        setStatus(AIMConnectionStatus.CS_UNCONNECTED);
    }

    public void Logout(AIMLogoutListener listener) {
        token = null;
        if (status != AIMConnectionStatus.CS_UNCONNECTED) setStatus(AIMConnectionStatus.CS_UNCONNECTED);
        if (listener != null) listener.OnSuccess();
    }
}
