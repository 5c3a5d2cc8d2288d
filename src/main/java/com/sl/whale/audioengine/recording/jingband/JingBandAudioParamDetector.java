/*
 * Works out a recommended sample rate and player buffer length from the device's audio output
 * properties and keeps them in a lazily created singleton. The constructor seeds defaults (44100
 * Hz, 30 ms, 256 frames), reads the AudioManager properties and the low-latency feature flag, and
 * then derives the recommendation from the reported frames per buffer and sample rate.
 * setRecommendSampleRate overrides the rate and resets the buffer to the default, unless the new
 * rate equals the device's output rate.
 */
package com.sl.whale.audioengine.recording.jingband;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;

import com.sl.whale.common.LogUtils;

public class JingBandAudioParamDetector {
    private final static String TAG = "JingBandAudioParamDetector";
    private static JingBandAudioParamDetector sInstance = null;

    private static int DEFAULT_SAMPLE_RATE_IN_HZ = 44100;
    private static float DEFAULT_PALYER_BUFFER_IN_SECS = 0.03f; // 30ms
    private static float MIN_PALYER_BUFFER_IN_SECS = 0.016f; // 16ms

    private int mRecommendSampleRate;
    private float mRecommendPlayerBufferInSecs;
    private boolean mUseAudioManagerParams;

    private int mAudioManagerOutputSampleRate;
    private int mAudioManagerOutputFramesPerBuffer;
    private boolean mHasAudioLowLatencyFeature;

    private JingBandAudioParamDetector(Context context) {
        mRecommendSampleRate = DEFAULT_SAMPLE_RATE_IN_HZ;
        mRecommendPlayerBufferInSecs = DEFAULT_PALYER_BUFFER_IN_SECS;
        mUseAudioManagerParams = false;

        mAudioManagerOutputSampleRate = DEFAULT_SAMPLE_RATE_IN_HZ;
        mAudioManagerOutputFramesPerBuffer = 256;
        mHasAudioLowLatencyFeature = false;

        detectBasicInfo(context);
        detectBrandFeature(context);
    }

    public static JingBandAudioParamDetector getInstance(Context context) {
        // Only the first call's context is used; later calls return the stored instance whatever
        // context they pass.
        if (sInstance == null) {
            sInstance = new JingBandAudioParamDetector(context);
        }
        return sInstance;
    }

    private void detectBasicInfo(Context context) {

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Below API 17 the properties are not read, and the 44100 Hz and 256-frame defaults stay.
        if (Build.VERSION.SDK_INT >= 17) {
            String sampleRateString =
                    am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
            try {
                // A null or non-numeric property throws NumberFormatException, which is swallowed
                // so the default stays.
                mAudioManagerOutputSampleRate = Integer.parseInt(sampleRateString);
            } catch (NumberFormatException ex) {}

            String framesPerBufferString =
                    am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
            try {
                mAudioManagerOutputFramesPerBuffer = Integer.parseInt(framesPerBufferString);
            } catch (NumberFormatException ex) {}
        }

        PackageManager pm = context.getPackageManager();
        mHasAudioLowLatencyFeature = pm.hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY);

        LogUtils.debug(TAG, "AudioManagerOutputSampleRate: " + mAudioManagerOutputSampleRate
                + ", AudioManagerOutputFramesPerBuffer: " + mAudioManagerOutputFramesPerBuffer
                + ", HasAudioLowLatencyFeature: " + mHasAudioLowLatencyFeature);
    }

    private void detectBrandFeature(Context context) {

        String brand = Build.BRAND.trim().toLowerCase();

        if ((brand.contains("huawei") || brand.contains("honor")) && Build.VERSION.SDK_INT < 17) {
            // no brand-specific handling
        }

        useAudioManagerParams();
    }

    private void useAudioManagerParams() {

        // If either value is zero or negative, the 44100 Hz and 30 ms defaults stay and
        // mUseAudioManagerParams remains false.
        if (mAudioManagerOutputSampleRate > 0
                && mAudioManagerOutputFramesPerBuffer > 0) {
            mRecommendSampleRate = mAudioManagerOutputSampleRate;
            // 将AudioManager中的按帧耗时转换成播放器的按时间耗时
            float bufferInSecs = (float) mAudioManagerOutputFramesPerBuffer / mAudioManagerOutputSampleRate;
            // Doubles until the buffer exceeds 16 ms. For example, 240 frames at 48000 Hz is 5 ms,
            // which becomes 10 ms and then 20 ms; a value exactly at 16 ms is doubled once more.
            while (bufferInSecs <= MIN_PALYER_BUFFER_IN_SECS) {
                bufferInSecs *= 2;
            }
            mRecommendPlayerBufferInSecs = bufferInSecs;
            mUseAudioManagerParams = true;
        }

        LogUtils.debug(TAG, "UseAudioManagerParams: " + mUseAudioManagerParams
                + ", RecommendSampleRate: " + mRecommendSampleRate
                + ", RecommendPlayerBufferInSecs: " + mRecommendPlayerBufferInSecs);
    }

    public int getRecommendSampleRate() {
        return mRecommendSampleRate;
    }

    // 非建议值，用户可自定义，这里做一下简单校验
    public void setRecommendSampleRate(int recommendSampleRate) {
        // Any other rate keeps the 30 ms buffer. Only a rate equal to the device output rate
        // recomputes the buffer from the frames per buffer. The rate is stored as given, even if
        // it is zero or negative.
        mRecommendSampleRate = recommendSampleRate;
        mRecommendPlayerBufferInSecs = DEFAULT_PALYER_BUFFER_IN_SECS;

        if (mRecommendSampleRate == mAudioManagerOutputSampleRate) {
            useAudioManagerParams();
        }
    }

    public float getRecommendPlayerBufferInSecs() {
        return mRecommendPlayerBufferInSecs;
    }

    /**
     * Returns the raw device value, or 256 when it was not read.
     */
    public int getAudioManagerOutputFramesPerBuffer() {
        return mAudioManagerOutputFramesPerBuffer;
    }
}
