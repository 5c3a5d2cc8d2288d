/*
 * Posts runnables to one of four Handler targets: three lazily started HandlerThreads and the main
 * looper. post wraps each runnable, records the wrapper in a shared map keyed by the caller's
 * runnable, and schedules it. The wrapper drops the map entry, runs the task with any Throwable
 * logged, then sends an optional callback to the main looper or to the caller's looper.
 * removeRunnable uses the map to find the wrapper and cancel it on every handler created so far.
 */
package com.uc.channelsdk.base.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.uc.channelsdk.base.util.Logger;

import java.util.HashMap;

public class ThreadManager {

    private static final String TAG = "ThreadManager";


    public static final int THREAD_BACKGROUND = 0;
    public static final int THREAD_WORK = 1;
    public static final int THREAD_UI = 2;
    public static final int THREAD_WA = 3;

    /**
     * All start null and are created on first use; each thread's handler is set in the same
     * synchronized method that starts that thread.
     */
    private static Handler sBackgroundHandler;
    private static Handler sWorkHandler;
    private static Handler sMainThreadHandler;
    private static Handler sWaHandler;
    private static HandlerThread sWaThread;
    private static HandlerThread sBackgroundThread;
    private static HandlerThread sWorkThread;
    /**
     * Maps each caller's runnable to its wrapper and is guarded by synchronizing on the map
     * itself. Posting the same runnable again replaces its entry, so removeRunnable can cancel
     * only the latest wrapper.
     */
    private static HashMap<Object, RunnableMap> mRunnableCache = new HashMap<>();

    public static void post(int threadType, Runnable runnable) {
        post(threadType, runnable, null, false, 0);
    }

    public static void postDelayed(int threadType, Runnable runnable, long delayTime) {
        post(threadType, runnable, null, false, delayTime);
    }

    /**
     * Post an runnable to thread indicated by the parameter
     *
     * @param threadType       the thread type mark the thread to post.
     * @param runnable         the runnable need post to thread
     * @param postCallback     the callback runnable run after the runnable contents' run method complete.
     * @param runInCallerLooer must run the post back runnable on the same looper with current call looper?
     *                         true: runs on the main thread. false: runs on the current looper which caller triggers.
     * @param delayTime        the time delay to call the contents of the runnable
     */
    public static void post(final int threadType, final Runnable runnable, final Runnable postCallback, final boolean runInCallerLooer, long delayTime) {
        // A null runnable is ignored, so no wrapper or map entry is made.
        if (runnable == null) {
            return;
        }

        // The main handler serves the UI target, unknown types and callbacks, so it is made before
        // anything else.
        if (sMainThreadHandler == null) {
            createMainThread();
        }

        Handler handler = null;

        // Each thread check here runs outside the lock, but the create methods are synchronized
        // and check again, so two concurrent first posts still start only one thread.
        switch (threadType) {
            case THREAD_BACKGROUND: {
                if (sBackgroundThread == null) {
                    createBackgroundThread();
                }
                handler = sBackgroundHandler;
            }
            break;

            case THREAD_WORK: {
                if (sWorkThread == null) {
                    createWorkerThread();
                }
                handler = sWorkHandler;
            }
            break;

            case THREAD_WA: {
                if (sWaThread == null) {
                    createWaThread();
                }
                handler = sWaHandler;
            }
            break;

            case THREAD_UI: {
                handler = sMainThreadHandler;
            }
            break;

            // Any threadType other than 0 to 3 runs on the main looper.
            default: {
                handler = sMainThreadHandler;
            }
            break;
        }

        if (handler != null) {
            final Looper looper;
            // The looper is captured here, on the calling thread, because the wrapper runs
            // elsewhere; a thread without a looper falls back to the main one. A WORK-thread
            // caller posting to THREAD_BACKGROUND with false gets its callback on the WORK looper.
            if (runInCallerLooer) {
                looper = null;
            } else {
                Looper l = Looper.myLooper();
                if (l == null) {
                    l = sMainThreadHandler.getLooper();
                }
                looper = l;
            }
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // The entry is removed before the task starts, so removeRunnable called during
                    // or after the run finds nothing to cancel.
                    synchronized (mRunnableCache) {
                        mRunnableCache.remove(runnable);
                    }
                    try {
                        runnable.run();
                    } catch (Throwable throwable) {
                        // Task failures are swallowed after a debug log, so the callback below
                        // still runs.
                        Logger.d(TAG, "Exception Occurred", throwable);
                    }
                    if (postCallback != null) {
                        if (runInCallerLooer) {
                            sMainThreadHandler.post(postCallback);
                        } else {
                            if (looper == sMainThreadHandler.getLooper()) {
                                sMainThreadHandler.post(postCallback);
                            } else {
                                // A new Handler is built for each callback that targets a non-main
                                // looper.
                                Handler h = new Handler(looper);
                                h.post(postCallback);
                            }
                        }
                    }
                }
            };
            // The entry is stored before scheduling, so a zero-delay wrapper that starts at once
            // on another thread still finds an entry to remove.
            synchronized (mRunnableCache) {
                mRunnableCache.put(runnable, new RunnableMap(r, threadType));
            }

            handler.postDelayed(r, delayTime);
        }
    }

    public static synchronized void createMainThread() {
        if (sMainThreadHandler == null) {
            sMainThreadHandler = new Handler(Looper.getMainLooper());
        }
    }

    private static synchronized void createBackgroundThread() {
        if (sBackgroundThread == null) {
            sBackgroundThread = new HandlerThread("BackgroundHandler", Process.THREAD_PRIORITY_BACKGROUND);
            sBackgroundThread.start();
            sBackgroundHandler = new Handler(sBackgroundThread.getLooper());
        }
    }

    private static synchronized void createWorkerThread() {
        if (sWorkThread == null) {
            sWorkThread = new HandlerThread("WorkHandler", 5);
            sWorkThread.start();
            sWorkHandler = new Handler(sWorkThread.getLooper());
        }
    }

    private static synchronized void createWaThread() {
        if (sWaThread == null) {
            sWaThread = new HandlerThread("WaHandler", 5);
            sWaThread.start();
            sWaHandler = new Handler(sWaThread.getLooper());
        }
    }

    /**
     * The wrapper's recorded type is not consulted: removeCallbacks is tried on every existing
     * handler, and a handler not holding the wrapper is left unchanged.
     */
    public static void removeRunnable(final Runnable runnable) {
        if (runnable != null) {
            RunnableMap m = null;
            synchronized (mRunnableCache) {
                m = mRunnableCache.get(runnable);
            }
            if (m != null) {
                Runnable r = m.getRunnable();
                if (r != null) {
                    if (sBackgroundHandler != null) {
                        sBackgroundHandler.removeCallbacks(r);
                    }
                    if (sWorkHandler != null) {
                        sWorkHandler.removeCallbacks(r);
                    }
                    if (sWaHandler != null) {
                        sWaHandler.removeCallbacks(r);
                    }
                    if (sMainThreadHandler != null) {
                        sMainThreadHandler.removeCallbacks(r);
                    }
                }
                synchronized (mRunnableCache) {
                    mRunnableCache.remove(runnable);
                }
            }
        }
    }


    private static class RunnableMap {
        RunnableMap(Runnable r, Integer type) {
            mRunnable = r;
            mType = type;
        }

        private Runnable mRunnable;
        private Integer mType;

        public Runnable getRunnable() {
            return mRunnable;
        }

        public int getType() {
            return mType;
        }
    }
}
