/*
 * Runs a native conversion of a source file into a WAV file and relays its status to an
 * EncodeListener on the thread that created the task. start creates and initializes the native
 * side with the paths and a gain, and stop destroys it. The mStarted flag makes a repeated start
 * or stop call log and return. doStatusCallback turns a status code and a value into the matching
 * listener call, posted through mHandler; no Java method in this class calls it.
 */
package com.sl.whale.audioengine.audioencoder;

import android.os.Handler;

import com.sl.whale.audioengine.AudioEngineInstance;
import com.sl.whale.common.LogUtils;

public class WavEncodeTask {
    private static final String TAG = "WavEncodeTask";

    /**
     * Status codes accepted by doStatusCallback; any other value is ignored.
     */
    private static final int STATUS_PROGRESS = 0;
    private static final int STATUS_ERROR = 1;
    private static final int STATUS_COMPLETION = 2;

    private long mHandle = 0;
    private boolean mStarted = false;
    private EncodeListener mListener = null;

    static {
        AudioEngineInstance.loadLibrariesOnce();
    }

    /**
     * Bound to the Looper of the constructing thread, which must have one.
     */
    private Handler mHandler = new Handler();

    /**
     * For STATUS_PROGRESS, data is passed as the percent; for STATUS_ERROR, as the error code; for
     * STATUS_COMPLETION it is unused.
     */
    private void doStatusCallback(final int status, final int data) {

        LogUtils.debug(TAG, "doStatusCallback, status: " + status + ", data: " + data);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    switch (status) {
                        case STATUS_PROGRESS: {
                            mListener.onProgress(data);
                            break;
                        }
                        case STATUS_ERROR: {
                            mListener.onError(data);
                            break;
                        }
                        case STATUS_COMPLETION: {
                            mListener.onCompletion();
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            }
        });
    }

    public WavEncodeTask() {

    }

    public interface EncodeListener {
        void onError(int errorCode);

        void onProgress(int percent);

        void onCompletion();

    }


    /**
     * Uses a gain of 1.0.
     */
    public int start(String srcPath, String wavPath, EncodeListener listener) {
       return start(srcPath, wavPath, 1.0f, listener);
    }

    /**
     * Returns 0 on both paths, including when already started, and ignores the result of
     * nativeInit.
     */
    public int start(String srcPath, String wavPath, float gain, EncodeListener listener) {
        if (mStarted) {
            LogUtils.error(TAG, "WavEncodeTask has already start");
            return 0;
        }

        // A null listener keeps any listener from an earlier start; stop does not clear it.
        if(listener != null) {
            mListener = listener;
        }

        nativeCreate();
        nativeInit(srcPath, wavPath, gain);

        mStarted = true;
        return 0;
    }

    public void stop() {
        if (!mStarted) {
            LogUtils.error(TAG, "WavEncodeTask not start, can not stop");
            return;
        }

        nativeDestroy();

        mStarted = false;
    }

    private native int nativeInit(String srcPath, String wavPath, float gain);

    private native void nativeCreate();

    private native void nativeDestroy();
}
