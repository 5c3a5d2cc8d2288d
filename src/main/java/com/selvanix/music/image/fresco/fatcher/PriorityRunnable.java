package com.selvanix.music.image.fresco.fatcher;

import com.facebook.imagepipeline.common.Priority;

/**
 * A task with a fetch priority; {@link PriorityThreadPoolExecutor} runs higher ones first, and
 * tasks of equal priority in the order they were submitted.
 */
public abstract class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {
    private static long sSequence;

    private final Priority mPriority;
    private final long mSequence;

    public PriorityRunnable(Priority priority) {
        mPriority = priority == null ? Priority.MEDIUM : priority;
        synchronized (PriorityRunnable.class) {
            mSequence = sSequence++;
        }
    }

    public Priority getPriority() {
        return mPriority;
    }

    @Override
    public int compareTo(PriorityRunnable other) {
        int byPriority = other.mPriority.ordinal() - mPriority.ordinal();
        if (byPriority != 0) {
            return byPriority;
        }
        return mSequence < other.mSequence ? -1 : (mSequence == other.mSequence ? 0 : 1);
    }
}
