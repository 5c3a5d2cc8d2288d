package com.uc.channelsdk.base.export;

import android.content.Context;

/**
 * Base of the SDK's entry objects: they hold the app context and the host package facts.
 */
public abstract class AbsManager {
    protected final Context context;

    public AbsManager(Context context) {
        this.context = context;
    }

    public abstract String getPackageInfo(String packageName);

    public abstract void updatePackageInfo(String packageName, String packageVersion);
}
