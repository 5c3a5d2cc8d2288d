/*
 * Tasks passed to submit are wrapped by newTaskFor into comparable futures. The priority queue
 * orders these futures, so PriorityRunnable work waits less than other work.
 */
package com.selvanix.music.image.fresco.fatcher;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Fixed-size pool whose waiting tasks run by priority ({@link PriorityRunnable}); other tasks run
 * after them in submission order.
 */
public class PriorityThreadPoolExecutor extends ThreadPoolExecutor {

    public PriorityThreadPoolExecutor(int poolSize) {
        // Core and maximum size are equal and the queue is unbounded, so the pool never grows past
        // poolSize and tasks beyond the busy threads wait.
        super(poolSize, poolSize, 60L, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        return new PriorityFutureTask<>(runnable, value);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        return new PriorityFutureTask<>(callable);
    }

    private static final class PriorityFutureTask<T> extends FutureTask<T> implements Comparable<PriorityFutureTask<?>> {
        private final PriorityRunnable mPriorityRunnable;

        PriorityFutureTask(Runnable runnable, T value) {
            super(runnable, value);
            // Only a PriorityRunnable carries a priority; any other runnable, and every Callable,
            // is ranked as plain.
            mPriorityRunnable = runnable instanceof PriorityRunnable ? (PriorityRunnable) runnable : null;
        }

        PriorityFutureTask(Callable<T> callable) {
            super(callable);
            mPriorityRunnable = null;
        }

        @Override
        public int compareTo(PriorityFutureTask<?> other) {
            // Plain tasks compare as equal to each other and rank after any prioritised task. Two
            // prioritised tasks follow PriorityRunnable's order, by priority and then by sequence.
            if (mPriorityRunnable == null) {
                return other.mPriorityRunnable == null ? 0 : 1;
            }
            if (other.mPriorityRunnable == null) {
                return -1;
            }
            return mPriorityRunnable.compareTo(other.mPriorityRunnable);
        }
    }
}
