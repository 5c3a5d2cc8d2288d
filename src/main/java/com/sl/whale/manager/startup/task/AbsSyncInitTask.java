/*
 * Runs startup tasks as a singly linked chain: start() notifies the listener, times run(), reports
 * and logs the name and elapsed milliseconds, then calls start() on the next task, so the whole
 * chain runs on the caller's thread in link order. Every task needs a listener set before its
 * start() runs.
 */
package com.sl.whale.manager.startup.task;

import com.selvanix.music.util.logtrack.LogTrack;

/**
 * 同步启动项（此类所有任务都会在同一个线程依次执行）
 **/

public abstract class AbsSyncInitTask implements Runnable {

    private String mName;

    private OnTaskExecuteListener mOnTaskExecuteListener;

    private AbsSyncInitTask mNextStep;

    public AbsSyncInitTask() {
        mName = this.getClass().getSimpleName();
    }

    public AbsSyncInitTask(String name) {
        mName = name;
    }

    public void setOnTaskExecuteListener(OnTaskExecuteListener listener) {
        mOnTaskExecuteListener = listener;
    }

    public void start() {
        mOnTaskExecuteListener.onTaskStart();
        long subStart = System.currentTimeMillis();
        run();
        long subTaskDuration = System.currentTimeMillis() - subStart;
        mOnTaskExecuteListener.onTaskFinish(mName, subTaskDuration);
        LogTrack.log("==SyncInit==", "SyncInitTask " + mName + " cost time: " + subTaskDuration);
        runNextStep();
    }

    /**
     * Returns the argument rather than this, so a.setNextStep(b).setNextStep(c) links a, then b,
     * then c.
     */
    public AbsSyncInitTask setNextStep(AbsSyncInitTask mNextStep) {
        this.mNextStep = mNextStep;
        return mNextStep;
    }

    private void runNextStep() {
        if (mNextStep != null) {
            mNextStep.start();
        }
    }

    @Override
    public abstract void run();
}
