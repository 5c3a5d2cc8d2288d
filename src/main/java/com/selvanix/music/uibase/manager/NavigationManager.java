/*
 * A static forwarder that starts an activity class with optional extras through UiActivityLauncher
 * and returns its result.
 */
package com.selvanix.music.uibase.manager;

import android.app.Activity;
import android.os.Bundle;

/** Starts activities through {@link UiActivityLauncher}. */
public class NavigationManager {

    public static boolean startActivity(Class<? extends Activity> clazz, Bundle extras) {
        return UiActivityLauncher.startActivity(clazz, extras);
    }
}
