// Stand-in for the Alpha startup library (com.alibaba.android.alpha, not served): a project, under
// the short name the app calls. Its tasks form a graph: a task starts once every task it was put
// after has finished; ready tasks start in the order they were added, each on a worker thread (or
// on the main thread when the task asks for it). Builder calls as the app writes them:
// g.b() new builder, .a("name") project name, .a(task) add a task, .a(t1, t2, ...) / .b(t) the
// task added last runs after those, .a() make the project. On the project: .a(callback) the
// monitor callback, start() start.
package com.alibaba.android.alpha;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class g {

    private static final String TAG = "alpha";

    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(
            Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors())), new ThreadFactory() {
                private final AtomicInteger count = new AtomicInteger();

                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "alpha-worker-" + count.incrementAndGet());
                    t.setDaemon(true);
                    return t;
                }
            });

    private final String mName;
    /** Each task with the tasks it runs after, in the order the tasks were added. */
    private final LinkedHashMap<Task, Set<Task>> mGraph;
    private final Set<Task> mScheduled = new HashSet<>();
    private final Set<Task> mDone = new HashSet<>();
    private final Map<String, Long> mRecord = Collections.synchronizedMap(new LinkedHashMap<String, Long>());
    private final List<Runnable> mFinishListeners = new ArrayList<>();
    private OnGetMonitorRecordCallback mCallback;
    private long mStartTime;
    private boolean mStarted;
    private volatile boolean mFinished;

    private g(String name, LinkedHashMap<Task, Set<Task>> graph) {
        mName = name;
        mGraph = graph;
    }

    public static Builder b() {
        return new Builder();
    }

    public String getName() {
        return mName;
    }

    /** Sets the callback told the run times when the project has finished. */
    public void a(OnGetMonitorRecordCallback callback) {
        mCallback = callback;
    }

    /** Starts the project; a second call does nothing. */
    public void start() {
        List<Task> ready;
        synchronized (this) {
            if (mStarted) {
                return;
            }
            mStarted = true;
            mStartTime = System.currentTimeMillis();
            ready = collectReady();
        }
        if (mGraph.isEmpty()) {
            finish();
            return;
        }
        for (Task task : ready) {
            schedule(task);
        }
    }

    /** True once every task of the project has run. */
    public boolean isFinished() {
        return mFinished;
    }

    synchronized void addFinishListener(Runnable listener) {
        if (mFinished) {
            listener.run();
        } else {
            mFinishListeners.add(listener);
        }
    }

    /** Tasks not yet scheduled whose predecessors are all done; marks them scheduled. */
    private List<Task> collectReady() {
        List<Task> ready = new ArrayList<>();
        for (Map.Entry<Task, Set<Task>> entry : mGraph.entrySet()) {
            Task task = entry.getKey();
            if (!mScheduled.contains(task) && mDone.containsAll(entry.getValue())) {
                mScheduled.add(task);
                ready.add(task);
            }
        }
        return ready;
    }

    private void schedule(final Task task) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                try {
                    task.a();
                } catch (Throwable e) {
                    // The project goes on, so one failing task does not stop the start.
                    Log.e(TAG, "task " + task.getName() + " of " + mName + " failed", e);
                    System.err.println("alpha: task " + task.getName() + " of " + mName + " failed: " + e);
                    e.printStackTrace();
                }
                mRecord.put(task.getName(), System.currentTimeMillis() - start);
                onTaskDone(task);
            }
        };
        if (task.isInUiThread()) {
            new Handler(Looper.getMainLooper()).post(run);
        } else {
            WORKERS.execute(run);
        }
    }

    private void onTaskDone(Task task) {
        List<Task> ready;
        boolean all;
        synchronized (this) {
            mDone.add(task);
            ready = collectReady();
            all = mDone.size() == mGraph.size();
        }
        for (Task next : ready) {
            schedule(next);
        }
        if (all) {
            finish();
        }
    }

    private void finish() {
        List<Runnable> listeners;
        synchronized (this) {
            if (mFinished) {
                return;
            }
            mFinished = true;
            listeners = new ArrayList<>(mFinishListeners);
            mFinishListeners.clear();
        }
        OnGetMonitorRecordCallback callback = mCallback;
        if (callback != null) {
            callback.onGetTaskExecuteRecord(new LinkedHashMap<>(mRecord));
            callback.onGetProjectExecuteTime(System.currentTimeMillis() - mStartTime);
        }
        for (Runnable listener : listeners) {
            listener.run();
        }
    }

    public static class Builder {
        private String mName = "";
        private final LinkedHashMap<Task, Set<Task>> mGraph = new LinkedHashMap<>();
        private Task mLast;

        /** Names the project. */
        public Builder a(String name) {
            mName = name;
            return this;
        }

        /** Adds a task (a task added again stays once, with the predecessors it had). */
        public Builder a(Task task) {
            if (task == null) {
                throw new IllegalArgumentException("alpha: null task added to " + mName);
            }
            if (!mGraph.containsKey(task)) {
                mGraph.put(task, new HashSet<Task>());
            }
            mLast = task;
            return this;
        }

        /** The task added last runs after all of these (each is added too if it was not). */
        public Builder a(Task... tasks) {
            for (Task before : tasks) {
                b(before);
            }
            return this;
        }

        /** The task added last runs after this one. */
        public Builder b(Task before) {
            if (mLast == null || before == null) {
                throw new IllegalStateException("alpha: after() needs a task added first and a task to follow");
            }
            if (!mGraph.containsKey(before)) {
                mGraph.put(before, new HashSet<Task>());
            }
            mGraph.get(mLast).add(before);
            return this;
        }

        /** Makes the project. */
        public g a() {
            return new g(mName, new LinkedHashMap<>(mGraph));
        }
    }
}
