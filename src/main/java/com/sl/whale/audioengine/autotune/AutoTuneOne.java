/*
 * Runs a native auto-tune job over a source file, a temp path and a MIDI file between start and
 * end times, and writes the result to a destination path. Progress, errors and completion come
 * back through a listener. start creates and initializes the native side and sets mStarted; stop
 * destroys it and clears the flag, so calls must alternate start and stop. Status reports are
 * posted to the Handler created with the object, so the listener runs on that Handler's thread.
 */
package com.sl.whale.audioengine.autotune;

import android.os.Handler;

import com.sl.whale.audioengine.AudioEngineInstance;
import com.sl.whale.common.LogUtils;

public class AutoTuneOne
{
    private static final String TAG = "AutoTune";
    
    private static final int STATUS_COMPLETION = 2;
    private static final int STATUS_ERROR = 1;
    private static final int STATUS_PROGRESS = 0;
    
    /**
     * Loads the native libraries before any instance exists, so native methods can resolve on
     * first use.
     */
    static
    {
        AudioEngineInstance.loadLibrariesOnce();
    }
    
    private long mHandle = 0;
    private boolean mStarted = false;
    private AutoTuneOneListener mListener = null;
    private Handler mHandler = new Handler();
    
    public interface AutoTuneOneListener
    {
        void onCompletion();
        
        void onError(int aErrorCode);
        
        void onProgress(int aPitchShift);
    }
    
    /**
     * status 0 calls onProgress(data), 1 calls onError(data) and 2 calls onCompletion(); any other
     * value is dropped. mListener is read when the Runnable runs, not when it is posted.
     */
    private void doStatusCallback(final int status, final int data)
    {
        LogUtils.debug(TAG, "doStatusCallback, status: " + status + ", data: " + data);
        mHandler.post(new Runnable()
        {
            
            @Override
            public void run()
            {
                if (mListener != null)
                {
                    switch (status)
                    {
                        case STATUS_PROGRESS:
                            mListener.onProgress(data);
                            break;
                        case STATUS_ERROR:
                            mListener.onError(data);
                            break;
                        case STATUS_COMPLETION:
                            mListener.onCompletion();
                            break;
                    }
                }
            }
        });
    }
    
    public int start(String aSrcFilePath, String aTempPath, String aMidiPath, String aDstFilePath, long aStartTimeMs,
            long aEndTimeMs, int aCycleNum, int aPitchShift, int aSampleRate, AutoTuneOneListener aListener)
    {
        LogUtils.debug(TAG, "srcFilePath: " + aSrcFilePath + ", tempPath: " + aTempPath + ", midiPath: " + aMidiPath
                + ", dstFilePath" + aDstFilePath + ", startTimeMs: " + aStartTimeMs + ", endTimeMs: " + aEndTimeMs
                + ", pitchShift: " + aCycleNum + ", sampleRate: " + aPitchShift);
        
        int xRet = 0;
        // A second start without stop returns -1 and keeps the first listener and native state.
        if (mStarted)
        {
            LogUtils.error(TAG, "AutoTune has already start");
            xRet = -1;
        }
        else
        {
            mListener = aListener;
            nativeCreate();
            xRet = nativeInit(aSrcFilePath, aTempPath, aMidiPath, aDstFilePath, aStartTimeMs, aEndTimeMs, aCycleNum,
                    aPitchShift, aSampleRate);
            // Set whatever nativeInit returns, so even a start that returned an error code needs
            // stop before the next start.
            mStarted = true;
        }
        return xRet;
    }
    
    public void stop()
    {
        // Calling stop before start, or twice in a row, only logs an error.
        if (!mStarted)
        {
            LogUtils.error(TAG, "AutoTune not start, can not stop");
        }
        else
        {
            nativeDestroy();
            mStarted = false;
        }
    }
    
    private native void nativeCreate();
    
    private native void nativeDestroy();
    
    private native int nativeInit(String aSrcFilePath, String aTempPath, String aMidiPath,
            String aDstFilePath, long aStartTimeMs, long aEndTimeMs, int aCycleNum, int aPitchShift, int aSampleRate);
}
