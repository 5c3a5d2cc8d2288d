package com.selvanix.flow.async;

/** Runs work on {@link AsyncExecutor}'s background threads. */
public final class AsyncTaskExecutor {
    private AsyncTaskExecutor() {
    }

    public static void execute(Runnable runnable) {
        AsyncExecutor.execute(runnable);
    }
}
