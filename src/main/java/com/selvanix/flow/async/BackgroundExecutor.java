package com.selvanix.flow.async;

/** Runs work on {@link AsyncExecutor}'s background threads. */
public final class BackgroundExecutor {
    private BackgroundExecutor() {
    }

    public static void execute(Runnable runnable) {
        AsyncExecutor.execute(runnable);
    }
}
