package com.selvanix.music.eventcenter;

/** Runs event work on background threads. */
public final class AsyncExecutor {
    private AsyncExecutor() {
    }

    public static void execute(Runnable runnable) {
        com.selvanix.flow.async.AsyncExecutor.execute(runnable);
    }
}
