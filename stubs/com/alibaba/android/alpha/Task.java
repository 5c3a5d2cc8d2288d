// Stand-in for the Alpha startup library (com.alibaba.android.alpha, not served): a named unit
// of startup work. A project runs it once its predecessors have finished.
package com.alibaba.android.alpha;

public abstract class Task {

    private final String mName;
    private final boolean mInUiThread;

    public Task(String name) {
        this(name, false);
    }

    /** A task made with inUiThread = true runs on the main thread, every other one on a worker. */
    public Task(String name, boolean inUiThread) {
        mName = name;
        mInUiThread = inUiThread;
    }

    public String getName() {
        return mName;
    }

    public boolean isInUiThread() {
        return mInUiThread;
    }

    /** The work. */
    public abstract void a();

    @Override
    public String toString() {
        return "Task(" + mName + ")";
    }
}
