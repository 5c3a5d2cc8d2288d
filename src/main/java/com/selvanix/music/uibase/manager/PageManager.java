/*
 * Finishes the activity unless it is null or already finishing, then removes it from AppManager's
 * list straight away.
 */
package com.selvanix.music.uibase.manager;

import android.app.Activity;

/** Closes pages. */
public class PageManager {

    public static void finish(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        AppManager.getInstance().removeActivity(activity);
    }
}
