/*
 * Probes the device once for audio capabilities and caches the results. The constructor runs
 * detectBasicInfo, which reads the output sample rate, the frames per buffer and the low-latency
 * and pro-audio features, and then detectBrandFeature, which checks karaoke ear-echo support and
 * picks a recording implementation by brand. The getters only return these cached values.
 * getInstance builds the single shared instance from the first Context passed to it.
 */
package com.sl.whale.audioengine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;

import com.sl.whale.audioengine.audiokit.KaraokeEarEchoService;
import com.sl.whale.audioengine.recording.RecordingImplType;
import com.sl.whale.common.LogUtils;

public class AudioDeviceInfoDetector {

    private static final String TAG = "AudioDeviceInfoDetector";

    private static AudioDeviceInfoDetector sInstance = null;

    /**
     * Only the first call's context is used to detect the values; contexts passed on later calls
     * have no effect.
     */
    public static AudioDeviceInfoDetector getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AudioDeviceInfoDetector(context);
        }
        return sInstance;
    }

    private AudioDeviceInfoDetector(Context context) {
        detectBasicInfo(context);
        detectBrandFeature(context);
    }

    private boolean mHasAudioLowLatencyFeature;
    private boolean mHasAudioProFeature;
    private int mAudioManagerOutputSampleRate;
    private int mAudioManagerOutputFramesPerBuffer;
    private boolean mSupportKaraokeEffect;
    private RecordingImplType mRecordingImplType;

    private void detectBasicInfo(Context context) {
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Both values stay 0 below API 17, or when a property is absent or not a number, because
        // Integer.parseInt throws NumberFormatException on null or bad text and that exception is
        // swallowed.
        int audioManagerOutputSampleRate = 0;
        int audioManagerOutputFramesPerBuffer = 0;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String rawPlaybackRate = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
            try {
                audioManagerOutputSampleRate = Integer.parseInt(rawPlaybackRate);
            } catch (NumberFormatException ignore) {
            }

            String rawPlaybackBufferSize =
                    audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
            try {
                audioManagerOutputFramesPerBuffer = Integer.parseInt(rawPlaybackBufferSize);
            } catch (NumberFormatException ignore) {
            }
        }

        boolean hasAudioLowLatencyFeature =
                context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY);
        boolean hasAudioProFeature = false;
        // FEATURE_AUDIO_PRO was added in API 23, so older devices always report false here.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasAudioProFeature = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_PRO);
        }

        LogUtils.debug(TAG, "Device feature hasAudioLowLatencyFeature = " + hasAudioLowLatencyFeature +
                ", hasAudioProFeature = " + hasAudioProFeature);

        mHasAudioLowLatencyFeature = hasAudioLowLatencyFeature;
        mHasAudioProFeature = hasAudioProFeature;
        mAudioManagerOutputSampleRate = audioManagerOutputSampleRate;
        mAudioManagerOutputFramesPerBuffer = audioManagerOutputFramesPerBuffer;
    }

    private void detectBrandFeature(Context context){
        // The brand is trimmed and lowercased so the contains checks ignore case and padding; for
        // example "HUAWEI " becomes "huawei".
        String brand = Build.BRAND.trim().toLowerCase();

        mSupportKaraokeEffect = KaraokeEarEchoService.getInstance(context).isKaraokeAvailable();
        // mRecordingImplType stays null unless karaoke is supported and the brand matches. Huawei
        // or Honor gets MFR_OPENSLES, and Xiaomi or vivo gets ANDROID_PLATFORM. Any other brand,
        // or a device without karaoke support, leaves it null.
        if((brand.contains("huawei") || brand.contains("honor")) && mSupportKaraokeEffect){
            mRecordingImplType = RecordingImplType.MFR_OPENSLES;
        }

        if(brand.contains("xiaomi")){
            if(mSupportKaraokeEffect){
                mRecordingImplType = RecordingImplType.ANDROID_PLATFORM;
            }
        }else if(brand.contains("vivo")){
            if(mSupportKaraokeEffect){
                mRecordingImplType = RecordingImplType.ANDROID_PLATFORM;
            }
        }

        LogUtils.debug(TAG, "brand: " + brand +
                ", supportKaraokeEffect: " + mSupportKaraokeEffect);
    }

    public boolean hasAudioLowLatencyFeature(){
        return mHasAudioLowLatencyFeature;
    }

    public boolean hasAudioProFeature(){
        return mHasAudioProFeature;
    }

    public int getAudioManagerOutputSampleRate(){
        return mAudioManagerOutputSampleRate;
    }

    public int getAudioManagerOutputFramesPerBuffer(){
        return mAudioManagerOutputFramesPerBuffer;
    }

    public boolean supportKaraokeEffect(){
        LogUtils.debug(TAG, "supportKaraokeEffect mSupportKaraokeEffect: " + mSupportKaraokeEffect);
        return mSupportKaraokeEffect;
    }

    /**
     * Can return null, as described in detectBrandFeature.
     */
    public RecordingImplType getRecordingImplType(){
        LogUtils.debug(TAG, "getRecordingImplType mRecordingImplType: " + mRecordingImplType);
        return mRecordingImplType;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"").append("hasAudioLowLatencyFeature").append("\":").append(mHasAudioLowLatencyFeature);
        sb.append(",");
        sb.append("\"").append("hasAudioProFeature").append("\":").append(mHasAudioProFeature);
        sb.append(",");
        sb.append("\"").append("audioManagerOutputSampleRate").append("\":").append(mAudioManagerOutputSampleRate);
        sb.append(",");
        sb.append("\"").append("audioManagerOutputFramesPerBuffer").append("\":").append(mAudioManagerOutputFramesPerBuffer);
        sb.append(",");
        sb.append("\"").append("supportKaraokeEffect").append("\":").append(mSupportKaraokeEffect);
        sb.append("}");
        return sb.toString();
    }
}
