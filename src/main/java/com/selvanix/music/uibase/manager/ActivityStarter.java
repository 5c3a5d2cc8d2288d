/*
 * Static forwarders to UiActivityLauncher, by activity class, by ready intent, or by intent plus a
 * starting context, each returning whether the start succeeded.
 */
package com.selvanix.music.uibase.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** Starts activities through {@link UiActivityLauncher}. */
public class ActivityStarter {

    public static boolean startActivity(Class<? extends Activity> clazz, Bundle extras) {
        return UiActivityLauncher.startActivity(clazz, extras);
    }

    public static boolean startIntent(Intent intent) {
        return UiActivityLauncher.startActivitySafely(intent);
    }

    /**
     * The given context wins over the current activity; a non-activity context gets
     * FLAG_ACTIVITY_NEW_TASK added to the intent.
     */
    public static boolean startIntentFrom(Context context, Intent intent) {
        return UiActivityLauncher.startActivitySafely(context, intent);
    }
}
