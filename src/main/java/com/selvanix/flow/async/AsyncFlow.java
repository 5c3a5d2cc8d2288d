package com.selvanix.flow.async;

/** Runs work on {@link AsyncExecutor}'s background threads. */
public final class AsyncFlow {
    private AsyncFlow() {
    }

    public static void execute(Runnable runnable) {
        AsyncExecutor.execute(runnable);
    }
}
