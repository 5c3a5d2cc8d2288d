package com.selvanix.music.storage;

import android.content.Context;

import com.selvanix.music.util.ContextUtil;

/** Where the app's stored values live: the application context given at start-up. */
public class StorageManager {
    private static volatile Context sContext;

    public static void init(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getContext() {
        Context c = ContextUtil.getContext();
        return c != null ? c : sContext;
    }
}
