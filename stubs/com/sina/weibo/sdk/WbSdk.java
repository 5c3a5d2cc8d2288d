// Stand-in for the Weibo SDK 4.x API (com.sina.weibo.sdk); the served 11.x SDK has another API.
// Whether the Weibo app is installed: checked with the package manager, as the SDK does.
package com.sina.weibo.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

public final class WbSdk {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    private WbSdk() {
    }

    public static boolean isWbInstall(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
