package com.sl.whale.module.profile.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Knows the activities of the process, newest last, so code without an activity of its own
 * (dialogs, share, login) can show on top of the screen the user sees.
 * It follows the activities through the application's lifecycle callbacks, registered by
 * {@link #init(Application)} (BaseApplication.onCreate calls it).
 */
public class JumperManager implements Application.ActivityLifecycleCallbacks {

    private static volatile JumperManager sInstance;

    private Application mApplication;

    /** Activities alive, in the order they were created. */
    private final List<WeakReference<Activity>> mActivities = new ArrayList<>();
    /** The activity last resumed, while it is not paused. */
    private WeakReference<Activity> mResumed;

    public static JumperManager getInstance() {
        if (sInstance == null) {
            synchronized (JumperManager.class) {
                if (sInstance == null) {
                    sInstance = new JumperManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Starts following the activities of [app]; a second call for the same app does nothing. A
     * new application object (a new process, or a new test) is followed instead of the old one.
     */
    public static void init(Application app) {
        JumperManager manager = getInstance();
        synchronized (manager) {
            if (app != null && manager.mApplication != app) {
                if (manager.mApplication != null) {
                    manager.mApplication.unregisterActivityLifecycleCallbacks(manager);
                    manager.mActivities.clear();
                    manager.mResumed = null;
                }
                manager.mApplication = app;
                app.registerActivityLifecycleCallbacks(manager);
            }
        }
    }

    /**
     * The resumed activity, else the newest one alive; null when none is.
     */
    public synchronized Activity getCurrentActivity() {
        Activity resumed = mResumed == null ? null : mResumed.get();
        if (resumed != null && !resumed.isFinishing()) {
            return resumed;
        }
        return getTopActivity();
    }

    public Activity currentActivity() {
        return getCurrentActivity();
    }

    /**
     * The newest activity that is not finishing; null when none is.
     */
    public synchronized Activity getTopActivity() {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity activity = mActivities.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public Activity getTopActivityIfExist() {
        return getTopActivity();
    }

    public Activity getBaseActivity() {
        return getCurrentActivity();
    }

    public Activity getActivity() {
        return getCurrentActivity();
    }

    /** The page a share or a jump is made from: the activity the user sees. */
    public Activity getReferPage() {
        return getCurrentActivity();
    }

    /** The activity the user sees, else the application. */
    public Context getContext() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            return activity;
        }
        return mApplication;
    }

    /** All activities alive, oldest first. */
    public synchronized List<Activity> getActivities() {
        List<Activity> list = new ArrayList<>();
        for (WeakReference<Activity> ref : mActivities) {
            Activity activity = ref.get();
            if (activity != null) {
                list.add(activity);
            }
        }
        return list;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(new WeakReference<>(activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        mResumed = new WeakReference<>(activity);
    }

    @Override
    public synchronized void onActivityPaused(Activity activity) {
        if (mResumed != null && mResumed.get() == activity) {
            mResumed = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity item = mActivities.get(i).get();
            if (item == null || item == activity) {
                mActivities.remove(i);
            }
        }
        if (mResumed != null && mResumed.get() == activity) {
            mResumed = null;
        }
    }
}
