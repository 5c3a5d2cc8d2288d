/*
 * A static forwarder that starts a ready intent through UiActivityLauncher and returns whether it
 * succeeded.
 */
package com.selvanix.music.uibase.manager;

import android.content.Intent;

/** Starts intents through {@link UiActivityLauncher}. */
public class IntentLauncher {

    public static boolean startActivity(Intent intent) {
        return UiActivityLauncher.startActivitySafely(intent);
    }
}
