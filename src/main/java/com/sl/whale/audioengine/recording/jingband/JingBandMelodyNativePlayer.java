/*
 * Wraps a native melody player behind JNI methods. init reads the recommended sample rate, sizes a
 * read buffer for 0.05 s of stereo samples, then creates the native object, passes it the audio
 * params and loads the melody file; init therefore has to come before start, pause or pitch
 * changes. doStatusCallback turns status codes into listener calls posted to mHandler, and a
 * completion also stops native playback. start stops playback before starting it again, whereas
 * resume starts without stopping, and destroy stops playback before releasing the native object.
 */
package com.sl.whale.audioengine.recording.jingband;

import android.content.Context;
import android.os.Handler;

import com.sl.whale.audioengine.SongStudio;
import com.sl.whale.common.LogUtils;

public class JingBandMelodyNativePlayer {
    private static final String TAG = "JingBandMelodyNativePlayer";

    /**
     * The default comes from the shared SongStudio static field, which the chord studio sets; init
     * replaces it with the detector's rate.
     */
    private int mSampleRateInHz = SongStudio.RECORD_SAMPLE_RATE_IN_HZ;
    private static final int DEFAULT_CHANNEL_COUNT = 2;
    private static final float DEFAULT_READBUFFERSIZE_IN_DURATION = 0.05f;
    /**
     * Example: 48000 × 2 × 0.05 = 4800 and 44100 × 2 × 0.05 = 4410; the float product is truncated
     * to int.
     */
    private int mReadSampleSize = (int) (mSampleRateInHz * DEFAULT_CHANNEL_COUNT * DEFAULT_READBUFFERSIZE_IN_DURATION);

    /**
     * jni status callback
     */
    private static final int STATUS_COMPLETION = 0;
    /**
     * Status codes in doStatusCallback: 0 means completion, 1 means error with data as the code.
     * Any other code is ignored.
     */
    private static final int STATUS_ERROR = 1;

    /**
     * 伴奏播放器监听器
     */
    public interface JingBandMelodyPlayerListener {
        void onCompletion();

        void onError(int errCode);
    }

    //伴奏播放器监听器
    private JingBandMelodyPlayerListener mListener = null;
    //主线程，响应jni回调
    protected Handler mHandler = new Handler();

    //播放器jni句柄
    private long mHandle = 0;

    private Context mContext = null;

    /**
     * @param context
     */
    public JingBandMelodyNativePlayer(Context context) {
        mContext = context;
    }

    /**
     * Nothing happens without a listener, including the nativeStop that completion would otherwise
     * trigger. On completion the posted runnable stops native playback first and then notifies the
     * listener.
     */
    private void doStatusCallback(int msgType, int data) {
        LogUtils.debug(TAG, "doStatusCallback, status: " + msgType + ", data: " + data);
        if (mListener != null) {
            switch (msgType) {
                case STATUS_COMPLETION:
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            nativeStop();
                            if (mListener != null) {
                                mListener.onCompletion();
                            }
                        }
                    });
                    break;
                case STATUS_ERROR:
                    // The error data is copied into a final local so the posted runnable can use
                    // it.
                    final int dataTmp = data;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onError(dataTmp);
                            }
                        }
                    });
                    break;
            }
        }
    }

    public void setListener(JingBandMelodyPlayerListener listener) {
        mListener = listener;
    }

    public int init(String melodyPath) {
        JingBandAudioParamDetector jingBandAudioParamDetector = JingBandAudioParamDetector.getInstance(mContext);
        mSampleRateInHz = jingBandAudioParamDetector.getRecommendSampleRate();
        mReadSampleSize = (int) (mSampleRateInHz * DEFAULT_CHANNEL_COUNT * DEFAULT_READBUFFERSIZE_IN_DURATION);

        LogUtils.debug(TAG, "sampleRate: " + mSampleRateInHz +
                ", buffer in secs: " + jingBandAudioParamDetector.getRecommendPlayerBufferInSecs());
        LogUtils.debug(TAG, "init...filePath: " + melodyPath);

        //create & init
        nativeCreate();
        // The 0.05 s sample count is passed as the third argument, after the rate and the fixed
        // two channels.
        nativeSetAudioParams(mSampleRateInHz, DEFAULT_CHANNEL_COUNT, mReadSampleSize);
        // The native init result is returned unchanged for the caller to check.
        return nativeInit(melodyPath);
    }

    public void start() {
        LogUtils.debug(TAG, "start...");

        // Stopping first makes start restart playback, whereas resume continues from where pause
        // left off.
        nativeStop();
        nativeStart();
    }

    public void resume() {
        LogUtils.debug(TAG, "resume...");
        nativeStart();
    }

    public void pause() {
        LogUtils.debug(TAG, "pause...");
        nativePause();
    }

    public void setPitchShift(int pitchLevel) {
        LogUtils.debug(TAG, "setPitchShift...pitchLevel: " + pitchLevel);
        nativeSetPitchShift(pitchLevel);
    }

    public void stop() {
        LogUtils.debug(TAG, "stop...");
        nativeStop();
    }

    public void destroy() {
        LogUtils.debug(TAG, "destroy...");
        // Playback is stopped before the native object is released.
        nativeStop();
        nativeDestroy();
    }

    //jni functions
    private native void nativeCreate();

    private native int nativeInit(String filePath);

    private native void nativeSetAudioParams(int sampleRateHz, int channelCount, int bufferSizeInBytes);

    private native void nativeStart();

    private native void nativeSetPitchShift(int pitchLevel);

    private native void nativePause();

    private native void nativeStop();

    private native void nativeDestroy();
}
