/*
 * Static forwarders: launch builds the intent from a class and extras, and startActivity takes a
 * ready intent. Both return UiActivityLauncher's true or false result.
 */
package com.selvanix.music.uibase.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Starts activities through {@link UiActivityLauncher}. */
public class ActivityLauncher {

    public static boolean launch(Class<? extends Activity> clazz, Bundle extras) {
        return UiActivityLauncher.startActivity(clazz, extras);
    }

    public static boolean startActivity(Intent intent) {
        return UiActivityLauncher.startActivitySafely(intent);
    }
}
