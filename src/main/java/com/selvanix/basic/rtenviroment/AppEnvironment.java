package com.selvanix.basic.rtenviroment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selvanix.music.util.ContextUtil;

/**
 * Process-wide environment of the app. {@link ContextUtil#init(Context)} fills the context fields;
 * before that they hold the running Application when one can be found.
 */
public class AppEnvironment {
    public static Context context = ContextUtil.getContext();
    public static Context appContext = context;
    public static Context applicationContext = context;
    public static ApplicationEnvironment application =
            context instanceof ApplicationEnvironment ? (ApplicationEnvironment) context : null;
    public static final Handler handler = new Handler(Looper.getMainLooper());

    private AppEnvironment() {
    }
}
