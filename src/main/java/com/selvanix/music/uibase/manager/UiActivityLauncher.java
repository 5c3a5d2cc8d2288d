/*
 * Every launch path ends in startActivitySafely(Context, Intent). It uses the caller's context if
 * given, else AppManager's current activity, else its application context. A non-activity context
 * gets FLAG_ACTIVITY_NEW_TASK added. ActivityNotFoundException and SecurityException are turned
 * into a logged false.
 */
package com.selvanix.music.uibase.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selvanix.music.util.logtrack.LogTrack;

/**
 * Starts activities from the current activity, or from the application context with
 * {@link Intent#FLAG_ACTIVITY_NEW_TASK} when no activity is live.
 */
public class UiActivityLauncher {

    public static boolean startActivity(Class<? extends Activity> clazz, Bundle extras) {
        Context context = AppManager.getInstance().getContext();
        // This context only builds the intent's component; the context that actually starts it is
        // chosen later.
        Intent intent = new Intent(context, clazz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return startActivitySafely(intent);
    }

    public static boolean startActivity(Intent intent) {
        return startActivitySafely(intent);
    }

    /** Starts the intent; returns false (and logs) when nothing can handle it. */
    public static boolean startActivitySafely(Intent intent) {
        return startActivitySafely(null, intent);
    }

    public static boolean startActivitySafely(Context from, Intent intent) {
        if (intent == null) {
            return false;
        }
        // With no explicit context, the current activity is preferred, so the new screen joins
        // that activity's task.
        Context context = from != null ? from : AppManager.getInstance().getCurrentActivity();
        if (context == null) {
            context = AppManager.getInstance().getContext();
        }
        // Returns false when neither an activity nor an application context is known.
        if (context == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            // Starting from a non-activity context without NEW_TASK makes Android throw. The flag
            // is added to the caller's own intent object.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            LogTrack.error("UiActivityLauncher", "start failed: " + intent + ", " + e);
            return false;
        }
    }
}
