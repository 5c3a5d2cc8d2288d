package com.selvanix.flow.async;

/** Runs work on {@link AsyncExecutor}'s background threads. */
public final class AsyncTasks {
    private AsyncTasks() {
    }

    public static void execute(Runnable runnable) {
        AsyncExecutor.execute(runnable);
    }
}
