/*
 * Ties one BackViewManager to the host's activity lifecycle once this is registered with the
 * Application. Each resume attaches the back view to that activity and each pause removes it with
 * false, so the button follows whichever activity is in front; the other five callbacks do
 * nothing.
 */
package com.uc.channelsdk.activation.business.backview;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the host's activities for the back-to-source button: the button is offered on the
 * activity being resumed and removed when it pauses.
 */
public class LifecycleObserver2 implements Application.ActivityLifecycleCallbacks {
    private final BackViewManager backViewManager;

    public LifecycleObserver2(BackViewManager backViewManager) {
        this.backViewManager = backViewManager;
    }

    public BackViewManager getBackViewManager() {
        return backViewManager;
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
    @Override public void onActivityStarted(Activity activity) { }
    @Override
    public void onActivityResumed(Activity activity) {
        backViewManager.attachToActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Android pauses the old activity before resuming the next one, so the view is removed
        // from the old activity before it is attached to the new one.
        backViewManager.removeBackView(false);
    }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
    @Override public void onActivityDestroyed(Activity activity) { }
}
