/*
 * Plays an accompaniment file. A native-backed JingBandMelodyProducer reads the file and can shift
 * its pitch, and an AudioTrackWrapper pulls samples from it through onFillAudioData and
 * readSample. init must run first to build both objects. start, pause, resume, stop and destroy
 * then drive them. Every method that touches the producer or the wrapper takes mLock, so a fill
 * request cannot overlap a stop or destroy of the producer. Completion and error events from the
 * wrapper are re-posted to mHandler before they reach the JingBandMelodyPlayerListener.
 */
package com.sl.whale.audioengine.recording.jingband;

import android.content.Context;
import android.os.Handler;

import com.sl.whale.audioengine.SongStudio;
import com.sl.whale.audioengine.audioplayer.AudioTrackWrapper;
import com.sl.whale.audioengine.audioplayer.AudioTrackWrapperListener;
import com.sl.whale.audioengine.recording.jingband.model.AudioParam;
import com.sl.whale.common.LogUtils;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 伴奏播放器，负责伴奏部分音频播放
 */

public class JingBandMelodyPlayer implements AudioTrackWrapperListener {
    public static final String TAG = "JingBandMelodyPlayer";
    /**
     * Length of one read in seconds; together with the channel count and the sample rate it sets
     * mReadSampleSize.
     */
    private static final float DEFAULT_READBUFFERSIZE_IN_DURATION = 0.05f; // 每次读0.05s
    private static final int DEFAULT_CHANNEL_COUNT = 2; // 双声道
    private AudioTrackWrapper mAudioTrackWrapper; // 音频播放包裹器
    private JingBandMelodyProducer mJingBandMelodyProducer = null; // 伴奏数据生产者
    private Context mContext;
    private JingBandMelodyPlayerListener mListener;
    private ReentrantLock mLock = new ReentrantLock();
    private int mSampleRateInHz = SongStudio.RECORD_SAMPLE_RATE_IN_HZ; // 默认采样率
    /**
     * Interleaved samples per read are rate × 2 channels × 0.05 s, so 44100 Hz gives 44100 × 2 ×
     * 0.05 = 4410; init recomputes this once the recommended rate is known.
     */
    private int mReadSampleSize = (int) (mSampleRateInHz * DEFAULT_CHANNEL_COUNT * DEFAULT_READBUFFERSIZE_IN_DURATION);
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the player, so
     * that thread needs a Looper and is where the listener callbacks run.
     */
    protected Handler mHandler = new Handler();

    public JingBandMelodyPlayer(Context context) {
        mContext = context;
    }

    public void setListener(JingBandMelodyPlayerListener listener) {
        mListener = listener;
    }

    @Override
    public int onFillAudioData(short[] buffer, int[] audioBufferSizeInSamples) {
        return this.readSample(buffer, audioBufferSizeInSamples);
    }

    @Override
    public void onCompletion() {
        LogUtils.debug(TAG, "onCompletion....");
        // Re-posted rather than called directly so the listener runs on mHandler's thread;
        // mListener is read only when the post runs, so clearing it before then drops the event.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onCompletion();
                }
            }
        });
    }

    @Override
    public void onError(final int errorCode) {
        LogUtils.debug(TAG, "onError....erroCode: " + errorCode);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onError(errorCode);
                }
            }
        });
    }

    public interface JingBandMelodyPlayerListener {
        void onError(int errorCode);

        void onCompletion();
    }

    /**
     * Takes the sample rate from JingBandAudioParamDetector and recomputes the read size. It then
     * builds a new producer for 16-bit stereo at that rate and a wrapper sized to the same read
     * size, with this player as the wrapper's listener. Always returns 0.
     */
    public int init(String filePath) {
        JingBandAudioParamDetector audioParamDetector = JingBandAudioParamDetector.getInstance(mContext);
        mSampleRateInHz = audioParamDetector.getRecommendSampleRate();
        mReadSampleSize = (int) (mSampleRateInHz * DEFAULT_CHANNEL_COUNT * DEFAULT_READBUFFERSIZE_IN_DURATION);
        LogUtils.debug(TAG, "sampleRate: " + mSampleRateInHz + ", buffer in secs: " + audioParamDetector.getRecommendPlayerBufferInSecs());
        mLock.lock();
        try {
            LogUtils.debug(TAG, "init...filePath: " + filePath);
            mJingBandMelodyProducer = new JingBandMelodyProducer();
            AudioParam audioParam = new AudioParam();
            audioParam.sampleRate = mSampleRateInHz;
            audioParam.audioChannel = DEFAULT_CHANNEL_COUNT;
            audioParam.bitsPerSample = 16;
            mJingBandMelodyProducer.init(audioParam, mReadSampleSize, filePath);
            mAudioTrackWrapper = new AudioTrackWrapper();
            mAudioTrackWrapper.init(mSampleRateInHz, mReadSampleSize);
            mAudioTrackWrapper.setListener(this);
        } finally {
            mLock.unlock();
        }
        return 0;
    }

    public void start() {
        // Stops any current playback first, so start begins from a stopped state; the track is
        // prepared and started before the producer starts.
        stop();
        mLock.lock();
        try {
            LogUtils.debug(TAG, "start...");
            if (mAudioTrackWrapper != null) {
                mAudioTrackWrapper.prepare();
                mAudioTrackWrapper.start();
            }
            if (mJingBandMelodyProducer != null) {
                mJingBandMelodyProducer.start();
            }
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Only restarts the output track and leaves the producer untouched, so pause and resume gate
     * output without resetting the producer.
     */
    public void resume() {
        LogUtils.debug(TAG, "resume...");
        mLock.lock();
        try {
            if (mAudioTrackWrapper != null) {
                mAudioTrackWrapper.start();
            }
        } finally {
            mLock.unlock();
        }
    }

    public void pause() {
        LogUtils.debug(TAG, "pause...");
        mLock.lock();
        try {
            if (mAudioTrackWrapper != null) {
                mAudioTrackWrapper.pause();
            }
        } finally {
            mLock.unlock();
        }
    }

    public void setPitchShift(int pitchLevelSemiTones) {
        mLock.lock();
        try {
            LogUtils.debug(TAG, "setPitchShift...pitchLevel: " + pitchLevelSemiTones);
            if (mJingBandMelodyProducer != null) {
                mJingBandMelodyProducer.setPitchShift(pitchLevelSemiTones);
            }
        }finally{
            mLock.unlock();
        }
    }

    public void stop() {
        mLock.lock();
        try {
            LogUtils.debug(TAG, "stop...");
            if (mAudioTrackWrapper != null) {
                mAudioTrackWrapper.stop();
            }
            if (mJingBandMelodyProducer != null) {
                mJingBandMelodyProducer.stop();
            }
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Stops both objects, then releases the producer and nulls it; after that, readSample returns
     * 0 because of its null check.
     */
    public void destroy() {
        stop();
        mLock.lock();
        try {
            LogUtils.debug(TAG, "destroy...");
            if (mJingBandMelodyProducer != null) {
                mJingBandMelodyProducer.destroy();
                mJingBandMelodyProducer = null;
            }
        } finally {
            mLock.unlock();
        }
    }

    /**
     * 音频播放器回调该方法读取音频数据进行播放
     */
    public int readSample(short[] buffer, int[] audioBufferSizeInSamples) {
        // Uses the same lock as stop and destroy, so the producer cannot be stopped or released
        // while a read is in progress; returns 0 when no producer exists.
        mLock.lock();
        int readBytes = 0;
        try {
            LogUtils.debug(TAG, "readSample...");
            if (mJingBandMelodyProducer != null) {
                readBytes = mJingBandMelodyProducer.readSamples(buffer, audioBufferSizeInSamples);
            }
        } finally {
            mLock.unlock();
        }
        return readBytes;
    }

}
