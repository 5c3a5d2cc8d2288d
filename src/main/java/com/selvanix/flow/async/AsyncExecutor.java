/*
 * Keeps one process-wide thread pool, built once in the static initializer, and hands Runnables to
 * it.
 */
package com.selvanix.flow.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Runs work off the caller's thread, on a shared pool of background threads. */
public final class AsyncExecutor {

    private static final ExecutorService POOL;

    static {
        final AtomicInteger count = new AtomicInteger();
        // Clamped to between 2 and 4 threads: 8 processors give 4, and 1 processor gives 2.
        int cores = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
        // The queue is unbounded, so the pool never grows past the core size and extra tasks wait
        // instead of being rejected.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(cores, cores, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "async-" + count.incrementAndGet());
                // Daemon threads do not keep the process alive.
                t.setDaemon(true);
                return t;
            }
        });
        // Lets idle threads, core ones included, end after 30 seconds, so an idle process holds no
        // pool threads.
        pool.allowCoreThreadTimeOut(true);
        POOL = pool;
    }

    private AsyncExecutor() {
    }

    public static void execute(Runnable runnable) {
        // A null runnable is ignored rather than passed to the pool.
        if (runnable != null) {
            POOL.execute(runnable);
        }
    }

    public static ExecutorService executor() {
        return POOL;
    }
}
