/*
 * Runs a VideoMerger over vocal and accompaniment inputs into an output path and reports its
 * progress to an OnMergeListener. init sets the listener and paths, start launches the merge with
 * a 50 ms polling timer, and stop ends both. The timer forwards each changed progress value. At
 * 100 it reads the merge status, reports completion or error, and cancels itself.
 */
package com.sl.whale.audioengine.preview;

import com.sl.whale.common.LogUtils;
import com.sl.whale.videoengine.videomerger.VideoMerger;

import java.util.Timer;
import java.util.TimerTask;

public class VideoMergerController {
    private OnMergeListener mOnMergeListener;
    private VideoMerger mVideoMerger = new VideoMerger();
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Starts at 0 and is never reset, so a progress of 0 is not reported and only changes are
     * forwarded.
     */
    private int mLastProgress = 0;

    private static final String TAG = "VideoMergerController";

    public void init(String vocalPcmPath, String accompanyPcmPath,
                     String mergedFilePath, OnMergeListener onMergeListener) {
        mOnMergeListener = onMergeListener;

        mVideoMerger.init(vocalPcmPath, accompanyPcmPath, mergedFilePath);
    }

    /**
     * Call init first; the timer then polls mVideoMerger from its own thread.
     */
    public void start() {
        if (mVideoMerger != null) {
            mVideoMerger.start();
        }
        startMergeTimer();
    }

    public void stop() {
        if (mVideoMerger != null) {
            mVideoMerger.stop();
        }
        cancelMergeTimer();
    }

    private void startMergeTimer() {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Example: polls reading 10, 10 and 25 report 10 then 25. At 100 or above,
                // progress is no longer reported and only completion or error fires.
                int progress = mVideoMerger.getMergeProgress();
                if (progress >= 100) {
                    int status = mVideoMerger.getMergeStatus();
                    // status 0 means the merge finished without error
                    if (status == 0) {
                        if (mOnMergeListener != null) {
                            LogUtils.debug(TAG, "ffthread onCompletion");
                            mOnMergeListener.onCompletion();
                        }
                    } else {
                        if (mOnMergeListener != null) {
                            LogUtils.debug(TAG, "ffthread onError");
                            mOnMergeListener.onError(status);
                        }
                    }
                    // Cancelling from inside run ends polling after one completion or error
                    // callback.
                    cancelMergeTimer();
                } else {
                    if (mLastProgress != progress) {
                        mLastProgress = progress;
                        if (mOnMergeListener != null) {
                            LogUtils.debug(TAG, "ffthread progress : " + mLastProgress);
                            mOnMergeListener.onUpdateProgress(mLastProgress);
                        }
                    }
                }
            }
        };
        mTimer.schedule(mTimerTask, 0, 50);
    }

    private void cancelMergeTimer() {
        LogUtils.debug(TAG, "cancelMergeTimer");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * All three callbacks are made on the timer thread.
     */
    public interface OnMergeListener {
        void onUpdateProgress(int progress);

        void onCompletion();

        void onError(int error);
    }
}
