package com.selvanix.flow.taskqueue;

import android.os.Process;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Named work queues. {@code registerQueue(name, priority, threads, capacity)} makes a pool of that
 * many threads at that Android thread priority (0 = default, higher = lower priority), holding at
 * most capacity waiting tasks; a task beyond that runs on the caller's thread.
 */
public class TaskQueueManager {

    private static final TaskQueueManager INSTANCE = new TaskQueueManager();

    private final Map<String, ExecutorService> queues = new ConcurrentHashMap<>();

    public static TaskQueueManager getInstance() {
        return INSTANCE;
    }

    public synchronized ExecutorService registerQueue(final String name, final int priority, int threads, int capacity) {
        ExecutorService existing = queues.get(name);
        if (existing != null) {
            return existing;
        }
        final AtomicInteger count = new AtomicInteger();
        ThreadPoolExecutor pool = new ThreadPoolExecutor(Math.max(1, threads), Math.max(1, threads), 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(Math.max(1, capacity)), new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable r) {
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Process.setThreadPriority(priority);
                        } catch (Throwable ignored) {
                        }
                        r.run();
                    }
                }, name + "-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        }, new ThreadPoolExecutor.CallerRunsPolicy());
        pool.allowCoreThreadTimeOut(true);
        queues.put(name, pool);
        return pool;
    }

    public ExecutorService getQueue(String name) {
        return queues.get(name);
    }

    /** Runs the task on the named queue, or on a new thread when no such queue exists. */
    public void execute(String name, Runnable task) {
        ExecutorService queue = queues.get(name);
        if (queue != null) {
            queue.execute(task);
        } else {
            new Thread(task, name).start();
        }
    }
}
