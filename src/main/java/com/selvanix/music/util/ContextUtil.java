package com.selvanix.music.util;

import android.app.Application;
import android.content.Context;

import com.selvanix.basic.rtenviroment.AppEnvironment;
import com.selvanix.basic.rtenviroment.ApplicationEnvironment;
import com.selvanix.basic.rtenviroment.BasicEnvironment;
import com.selvanix.basic.rtenviroment.RuntimeEnvironment;

/**
 * Holds the application context. {@link #init(Context)} is called once at start-up and also fills
 * the environment holders; before that the running Application is looked up from the framework.
 */
public final class ContextUtil {

    private static volatile Context sContext;

    private ContextUtil() {
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sContext = app;
        AppEnvironment.context = app;
        AppEnvironment.appContext = app;
        AppEnvironment.applicationContext = app;
        BasicEnvironment.context = app;
        RuntimeEnvironment.context = app;
        RuntimeEnvironment.appContext = app;
        com.selvanix.music.rtenviroment.AppEnvironment.context = app;
        com.selvanix.music.rtenviroment.AppEnvironment.appContext = app;
        if (app instanceof ApplicationEnvironment) {
            ApplicationEnvironment env = (ApplicationEnvironment) app;
            if (AppEnvironment.application == null) {
                AppEnvironment.application = env;
            }
            com.selvanix.music.rtenviroment.AppEnvironment.config = env;
            if (com.selvanix.music.rtenviroment.AppEnvironment.coreEnvironment == null) {
                com.selvanix.music.rtenviroment.AppEnvironment.coreEnvironment = env;
            }
        }
    }

    /** The application context (never an activity): the running Application, else the one given to init. */
    public static Context getContext() {
        Application app = currentApplication();
        if (app != null) {
            return app;
        }
        return sContext;
    }

    public static Context getAppContext() {
        return getContext();
    }

    public static Context getApplicationContext() {
        return getContext();
    }

    public static Context applicationContext() {
        return getContext();
    }

    /** Context for toasts: the application context, so a toast outlives its screen. */
    public static Context getToastContext() {
        return getContext();
    }

    /** Context for inflating views outside an activity. */
    public static Context getInflaterContext() {
        return getContext();
    }

    private static volatile java.lang.reflect.Method sCurrentApplication;

    private static Application currentApplication() {
        try {
            java.lang.reflect.Method m = sCurrentApplication;
            if (m == null) {
                m = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
                sCurrentApplication = m;
            }
            return (Application) m.invoke(null);
        } catch (Throwable t) {
            return null;
        }
    }
}
