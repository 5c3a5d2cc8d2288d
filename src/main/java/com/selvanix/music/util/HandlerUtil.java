package com.selvanix.music.util;

import android.os.Handler;
import android.os.Looper;

/** A handler on the main thread. */
public final class HandlerUtil {
    private HandlerUtil() {
    }

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
