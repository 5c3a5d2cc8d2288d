package com.selvanix.music.util;

import android.os.Handler;

/** A handler on the main thread. */
public final class UIHandler {
    private UIHandler() {
    }

    public static final Handler mainHandler = HandlerUtil.mainHandler;
}
