package com.selvanix.music.download.download;

/** Network options of an image or file fetch. */
public class ExtendConfig {
    private boolean limitSpeedWhenRequired;
    private boolean netWorkFollowSystem = true;
    private boolean preprocessRedirect = true;

    public boolean isLitmitSpeedWhenRequred() {
        return limitSpeedWhenRequired;
    }

    public void setLimitSpeedWhenRequired(boolean limit) {
        this.limitSpeedWhenRequired = limit;
    }

    /** False: fetch over any network, ignoring the app's network policy. */
    public boolean isNetWorkFollowSystem() {
        return netWorkFollowSystem;
    }

    public void setNetWorkFollowSystem(boolean follow) {
        this.netWorkFollowSystem = follow;
    }

    public boolean isPreprocessRedirect() {
        return preprocessRedirect;
    }

    public void setPreprocessRedirect(boolean preprocess) {
        this.preprocessRedirect = preprocess;
    }
}
