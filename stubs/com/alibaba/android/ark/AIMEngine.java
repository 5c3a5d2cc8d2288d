// Stand-in for the AIM / DingTalk IM SDK (com.alibaba.android.ark), which is not served.
// The engine keeps conversations and messages in memory in this process (AIMStore); nothing
// goes over the network. Only the members the app's adapter calls, plus AIMStore for tests.
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;

/** The engine: settings, one manager per signed-in user, start. */
public class AIMEngine {
    private static AIMLogHandler logHandler;
    private final AIMSettingService settingService = new AIMSettingService();
    private final HashMap<AIMUserId, AIMManager> managers = new HashMap<>();
    private boolean started;

    public static AIMEngine CreateAIMEngine() {
        return new AIMEngine();
    }

    public static void SetLogHandler(int level, AIMLogHandler handler) {
        logHandler = handler;
    }

    static void log(String msg) {
        AIMLogHandler h = logHandler;
        if (h != null) h.OnLog(0, msg);
    }

    public AIMSettingService GetSettingService() {
        return settingService;
    }

    public void Start(AIMEngineStartListener listener) {
        started = true;
        log("engine started");
        if (listener != null) listener.onSuccess();
    }

    public synchronized AIMManager GetIMManager(AIMUserId userId) {
        return userId == null ? null : managers.get(userId);
    }

    public void CreateIMManager(AIMUserId userId, HashMap<String, String> extra, AIMManagerCreateListener listener) {
        if (!started || userId == null || userId.uid == null || userId.uid.isEmpty()) {
            if (listener != null) listener.onFailure(new AIMError(-1, started ? "empty user id" : "engine not started", "CreateIMManager"));
            return;
        }
        AIMManager manager;
        synchronized (this) {
            manager = managers.get(userId);
            if (manager == null) {
                manager = new AIMManager(new AIMUserId(userId.uid, userId.domain), settingService);
                managers.put(manager.GetUserId(), manager);
            }
        }
        if (listener != null) listener.onSuccess(manager);
    }

    public void ReleaseIMManager(AIMUserId userId, AIMReleaseManagerListener listener) {
        AIMManager manager;
        synchronized (this) {
            manager = userId == null ? null : managers.remove(userId);
        }
        if (manager != null) manager.release();
        if (listener != null) listener.onSuccess();
    }
}
