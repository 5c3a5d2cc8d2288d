// Stand-in for UT analytics (com.ut.mini, Alibaba-internal, not served): accepts the calls, sends nothing.
package com.ut.mini;

import android.app.Application;

public class UTAnalytics {
    private static final UTAnalytics INSTANCE = new UTAnalytics();
    private final UTTracker defaultTracker = new UTTracker();
    private String userNick;
    private String userId;

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public void setAppApplicationInstance(Application application, IUTApplication config) {
    }

    public void turnOffAutoPageTrack() {
    }

    public void dispatchLocalHits() {
    }

    public void updateUserAccount(String nick, String id) {
        this.userNick = nick;
        this.userId = id;
    }

    public UTTracker getDefaultTracker() {
        return defaultTracker;
    }
}
