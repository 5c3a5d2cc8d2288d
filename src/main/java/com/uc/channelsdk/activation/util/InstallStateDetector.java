/*
 * Tells a fresh install apart from a replace install by comparing the app's current version code
 * with one saved in preferences. The answer is cached in a static field that every instance
 * shares. isNewInstall and isReplaceInstall compute it lazily, at most once per process unless the
 * context is null, but both return a host PackageVersionObserver's answer when one is set.
 */
package com.uc.channelsdk.activation.util;

import android.content.Context;

import com.uc.channelsdk.activation.business.ActivationManager;
import com.uc.channelsdk.activation.export.Bridge;
import com.uc.channelsdk.base.util.SPrefHelper;
import com.uc.channelsdk.base.util.SystemObserver;

public class InstallStateDetector {
    // 0: not checked yet, 1: new install, 2: replace install, -1: neither
    public static int installState = 0;
    public Context context;

    public InstallStateDetector(Context ctx) {
        context = ctx;
    }

    /**
     * On first run the "uclink_is_new" flag defaults to true, so the state becomes 1, the flag is
     * cleared and the version is saved. Later, two positive codes that differ give 2 and the saved
     * code is updated, so saved 10 and current 12 gives 2. Equal codes, or either code at 0 or
     * below, give -1. A null context leaves the state at 0, so the next query tries again.
     */
    public final void refreshInstallState() {
        if (context != null) {
            int currentVersionCode = SystemObserver.getVersionCode(context);
            SPrefHelper instance = SPrefHelper.getInstance(context);
            if (instance.getBoolean("uclink_is_new", true)) {
                installState = 1;
                instance.putBoolean("uclink_is_new", false);
                instance.putInt("uclink_version_code", currentVersionCode);
            } else {
                int lastVersionCode = instance.getInt("uclink_version_code", 0);
                if (currentVersionCode != lastVersionCode && currentVersionCode > 0 && lastVersionCode > 0) {
                    installState = 2;
                    instance.putInt("uclink_version_code", currentVersionCode);
                } else {
                    installState = -1;
                }
            }
        }
    }

    public boolean isNewInstall() {
        if (installState == 0) {
            refreshInstallState();
        }
        Bridge.PackageVersionObserver observer = ActivationManager.getConfigManager().packageVersionObserver;
        // The refresh above runs even when an observer is set, so the preferences are updated
        // either way.
        return observer != null ? observer.isNewInstall() : installState == 1;
    }

    public boolean isReplaceInstall() {
        if (installState == 0) {
            refreshInstallState();
        }
        Bridge.PackageVersionObserver observer = ActivationManager.getConfigManager().packageVersionObserver;
        return observer != null ? observer.isReplaceInstall() : installState == 2;
    }

    public boolean isRetryRequest() {
        Bridge.PackageVersionObserver observer = ActivationManager.getConfigManager().packageVersionObserver;
        // There is no local fallback here, so this is false whenever no observer is set.
        return observer != null && observer.isRetryRequest();
    }
}
