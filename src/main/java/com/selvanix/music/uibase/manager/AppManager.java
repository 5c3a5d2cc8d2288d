/*
 * A singleton registered as the Application's activity lifecycle callback. Created and resumed
 * activities enter a copy-on-write list and destroyed ones leave it, while a started-activity
 * counter fires the foreground and background listeners on its 0→1 and 1→0 transitions.
 * getCurrentActivity prefers the resumed activity, then the newest one that is not finishing.
 * Tracking begins only after init, whether called directly or through getInstance when ContextUtil
 * yields the Application. Re-initialising with a different Application resets all tracked state.
 */
package com.selvanix.music.uibase.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.selvanix.music.util.ContextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks the app's live activities (in creation order, the newest last) and whether the app is in
 * the foreground (some activity started). It follows the Application's activity callbacks from
 * {@link #init(Application)}, which {@link #getInstance()} also does on its own when the
 * Application is known.
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {

    /** Told when the app goes to the background (no started activity) and back. */
    public interface AppStateChangedListener {
        void onAppInForeground();

        void onAppInBackground();
    }

    private static final AppManager INSTANCE = new AppManager();

    /**
     * Copy-on-write lists let getActivityList and the listener loops iterate while lifecycle
     * callbacks add or remove entries.
     */
    private final List<Activity> activities = new CopyOnWriteArrayList<>();
    private final List<AppStateChangedListener> listeners = new CopyOnWriteArrayList<>();
    private Application application;
    /**
     * Set on resume, and cleared when that same activity is paused or removed.
     */
    private Activity resumed;
    /**
     * Count of started, not yet stopped activities; a value above zero means the app is in the
     * foreground.
     */
    private int startedCount;

    public static AppManager getInstance() {
        Context context = ContextUtil.getContext();
        // Re-initialises only when ContextUtil's context is an Application other than the
        // registered one; any other kind of context leaves the state untouched.
        if (context instanceof Application && INSTANCE.application != context) {
            INSTANCE.init((Application) context);
        }
        return INSTANCE;
    }

    public synchronized void init(Application app) {
        // A repeated init with the same Application returns early, so the callbacks are not
        // registered twice and the count is not doubled.
        if (app == null || application == app) {
            return;
        }
        if (application != null) {
            // The old Application must stop feeding callbacks before the counters are reset for
            // the new one.
            application.unregisterActivityLifecycleCallbacks(this);
        }
        application = app;
        activities.clear();
        resumed = null;
        startedCount = 0;
        app.registerActivityLifecycleCallbacks(this);
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        // Before init, this falls back to ContextUtil's context.
        return application != null ? application : ContextUtil.getContext();
    }

    /** The newest live activity, or null. */
    public Activity getCurrentActivity() {
        // Copies the field locally so that a concurrent pause clearing it cannot turn the checked
        // value null before it is returned.
        Activity r = resumed;
        if (r != null && !r.isFinishing()) {
            return r;
        }
        // Scans newest first. For example, with [A, B, C], C finishing and nothing resumed, B is
        // returned.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i);
            if (!a.isFinishing()) {
                return a;
            }
        }
        // If every tracked activity is finishing, the newest one is still returned; the result is
        // null only when the list is empty.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public Activity getTopActivity() {
        return getCurrentActivity();
    }

    public Activity getCurrentActivityIfExist() {
        return getCurrentActivity();
    }

    /** A copy of the live activities, oldest first; safe to finish them while iterating. */
    public List<Activity> getActivityList() {
        return new ArrayList<>(activities);
    }

    public List<Activity> getActivities() {
        return getActivityList();
    }

    public List<Activity> getAllActivity() {
        return getActivityList();
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
        if (resumed == activity) {
            resumed = null;
        }
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    public boolean isAppForeground() {
        return isForeground();
    }

    public void addAppStateChangedListener(AppStateChangedListener listener) {
        // Null and duplicate listeners are ignored, so each listener hears each transition once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAppStateChangedListener(AppStateChangedListener listener) {
        listeners.remove(listener);
    }

    public void registerAppStatusChangeListener(AppStateChangedListener listener) {
        addAppStateChangedListener(listener);
    }

    public void unregisterAppStatusChangeListener(AppStateChangedListener listener) {
        removeAppStateChangedListener(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Removing before adding moves an already-tracked instance to the end, keeping newest-last
        // order with no duplicates.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Only the first start notifies. For example, A starts (1, foreground), B starts (2,
        // silent), A stops (1), then B stops (0, background).
        if (startedCount == 1) {
            for (AppStateChangedListener l : listeners) {
                l.onAppInForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed = activity;
        // Also picks up activities created before init, whose onActivityCreated was never seen.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (resumed == activity) {
            resumed = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Keeps the counter from going negative when an activity started before init is stopped.
        if (startedCount > 0) {
            startedCount--;
            if (startedCount == 0) {
                for (AppStateChangedListener l : listeners) {
                    l.onAppInBackground();
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removes the activity from the list and clears resumed if it was the resumed one.
        removeActivity(activity);
    }
}
