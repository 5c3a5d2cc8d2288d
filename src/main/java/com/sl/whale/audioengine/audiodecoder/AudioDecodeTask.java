/*
 * Decodes an audio file into an output file through native code, at the device's recommended
 * sample rate with two channels. decodeFileSync calls the native decoder directly and makes up to
 * three attempts until it returns 0. decodeFileAsync stores the listener, creates the native state
 * and initializes it. Native code then reports through doStatusCallback, which posts each event to
 * the Handler. On error or completion the native state is destroyed before the listener hears
 * about it.
 */
package com.sl.whale.audioengine.audiodecoder;

import android.content.Context;
import android.os.Handler;

import com.sl.whale.audioengine.AudioEngineInstance;
import com.sl.whale.audioengine.recording.jingband.JingBandAudioParamDetector;
import com.sl.whale.common.LogUtils;

public class AudioDecodeTask {

    private static final String TAG = "AudioDecodeTask";

    private static final int STATUS_PROGRESS = 0;
    private static final int STATUS_ERROR = 1;
    private static final int STATUS_COMPLETION = 2;

    private static final int DEFAULT_RETRY_TIMES = 3;

    static {
        AudioEngineInstance.loadLibrariesOnce();
    }

    private long mHandle = 0;

    private AudioDecodeListener mListener = null;

    /**
     * as a sink to call the listener function
     */
    private Handler mHandler = new Handler();

    private Context mContext;

    private int mSampleRate = 44100;

    private int mChannel = 2;

    // when return from native code, do callback using sink
    private void doStatusCallback(final int status, final int data) {
        LogUtils.debug(TAG, "doStatusCallback, status: " + status + ", data: " + data);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    switch(status){
                        case STATUS_PROGRESS:
                            mListener.onProgress(data);
                            break;

                        case STATUS_ERROR:
                            // Native resources are released before the listener is notified, on
                            // both terminal statuses.
                            nativeDestroy();
                            mListener.onError(data);
                            break;

                        case STATUS_COMPLETION:
                            nativeDestroy();
                            mListener.onCompletion();
                            break;
                    }
                }
            }
        });
    }

    public AudioDecodeTask(Context context){
        mContext = context;
        // Replaces the 44100 default with the detector's recommended rate.
        mSampleRate = JingBandAudioParamDetector.getInstance(mContext).getRecommendSampleRate();
        LogUtils.debug(TAG, "sampleRate: " + mSampleRate);
    }

    public int decodeFileSync(String input, String output) {
        // Uses a default speed of 2.0.
        return decodeFileSync(input, output, 2.0f);
    }

    public int decodeFileSync(String input, String output, float speed) {
        int status = -1;

        int retried = 0;
        // The loop stops at the first 0 status or after three attempts. For example, statuses 5,
        // 5, 5 return 5 after three calls, and 5 then 0 returns 0 after two.
        do {
            status = nativeDecodeFileSync(input, output, mSampleRate, mChannel, speed);
            retried++;
        } while (status != 0 && retried < DEFAULT_RETRY_TIMES);

        return status;
    }

    public int decodeFileAsync(String input, String output, AudioDecodeListener listener) {
        int status = -1;

        // Replaces any earlier listener, so one task reports to a single listener at a time.
        mListener = listener;

        nativeCreate();

        // This status covers only initialization; progress and the final result arrive later
        // through doStatusCallback.
        status = nativeInit(input, output, mSampleRate, mChannel);

        return status;
    }

    private native int nativeDecodeFileSync(String input, String output, int sampleRate, int channel, float speed);

    private native void nativeCreate();

    private native int nativeInit(String input, String output, int sampleRate, int channel);

    private native void nativeDestroy();

    // =============================Audio Decode Listener============================
    public interface AudioDecodeListener {
        void onProgress(int progress);
        void onError(int error);
        void onCompletion();
    }
}
