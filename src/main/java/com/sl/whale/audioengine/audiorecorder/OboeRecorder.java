/*
 * Java front for a native recorder and accompaniment player reached through JNI methods; the
 * shared library is loaded once when the class is first used. The constructor creates the native
 * object and then tunes it for the device: it passes the output sample rate and frames per burst
 * from AudioManager, and it turns low-latency mode off for listed models. Most public methods
 * forward straight to one native call and return its result. The decibel helpers add a zero check
 * on the native duration so nothing is reported before any audio has been recorded.
 */
package com.sl.whale.audioengine.audiorecorder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;

import com.sl.whale.audioengine.AudioEngineInstance;
import com.sl.whale.common.LogUtils;

import java.lang.reflect.Method;

public class OboeRecorder {
    private static final String TAG =  OboeRecorder.class.getSimpleName();

    /**
     * Values accepted by native_setAudioApi; OboeService keeps a copy of the same numbers.
     */
    public static final int AUDIO_API_UNSPECIFIED = 0;
    public static final int AUDIO_API_OPENSLES    = 1;
    public static final int AUDIO_API_AAUDIO      = 2;

    public native void  enableEffect();
    public native void  disableEffect();

    public native void native_create();
    public native void native_destroy();

    public native void native_setAudioApi(int audioApi);
    public native void native_enableLowLatencyMode(boolean enable);

    public native void native_configRecordingFile(int sampleRate,
                                                  int channelCount,
                                                  int bitRate,
                                                  String recordingFilePath);

    public native void native_setAccompanyFilePath(String accompanyPath,
                                                   String songPath);

    public native void native_setAccVolume(float ratio,float ratio2);
    public native void native_setEarphoneVolume(float ratio);
    public native int  native_prepare(long start, long endPlayTime);
    public native int  native_start();
    public native int  native_pause();
    public native void native_stop();
    public native int  native_getSampleRate();
    public native int  native_getDuration();
    public native double  native_getCurrentDb();
    public native double  native_getVocalGain();
    public native void native_enableAudioPreview(boolean enable);
    public native void native_setAccompanyMode(int mode);

    public native long native_getCurrentPlayTimeMillis();

    public native long native_seekToPlayPosition(long seekPosInMillis);

    public static native void native_setDefaultSampleRate(int sampleRate);
    public static native void native_setDefaultFramesPerBurst(int framesPerBurst);

    /**
     * Fixed format for the recording file, passed to native_configRecordingFile by
     * setRecordingFilePath; 128 * 1024 = 131072 bit/s.
     */
    public static final int RECORDING_FILE_SAMPLE_RATE = 48000;
    public static final int RECORDING_FILE_CHANNEL_COUNT = 1;
    public static final int RECORDING_FILE_BITRATE = 128 * 1024;

    static {
        AudioEngineInstance.loadLibrariesOnce();
    }

    /**
     * native_create runs first so the native object exists when init calls
     * native_enableLowLatencyMode.
     */
    public OboeRecorder(Context context) {
        native_create();
        init(context);
    }

    // Devices on which low-latency mode is disabled.
    public static final String[] kDeviceBlackListForLowLatency = new String[] {
            "SM-G9500",
    };

    /**
     * A property that is missing or not numeric makes parseInt throw NumberFormatException, null
     * included, which leaves 0; a 0 value is never sent, so the native defaults stay.
     */
    private void init(Context context) {
        // Get the device's sample rate and buffer size to enable low-latency Android audio output, if available.
        String sampleRate_str = null;
        String framesPerBurst_str = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            sampleRate_str = am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);

            int defaultSampleRate;
            try {
                defaultSampleRate = Integer.parseInt(sampleRate_str);
            } catch (NumberFormatException e) {
                // Unknown; leave the native default.
                defaultSampleRate = 0;
            }
            framesPerBurst_str = am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
            int defaultFramesPerBurst;
            try {
                defaultFramesPerBurst = Integer.parseInt(framesPerBurst_str);
            } catch (NumberFormatException e) {
                // Unknown; leave the native default.
                defaultFramesPerBurst = 0;
            }
            int defaultOutputLatency = 0;
            try {
                // getOutputLatency is looked up by reflection, and any failure keeps 0; the value
                // is only logged.
                Method method = am.getClass().getMethod("getOutputLatency", int.class);
                defaultOutputLatency = (Integer) method.invoke(am, AudioManager.STREAM_MUSIC);
            } catch (Exception e) {

            }
            LogUtils.debug(TAG, "AudioManager getProperty defaultSampleRate = " + defaultSampleRate +
                    ", defaultFramesPerBurst = " + defaultFramesPerBurst +
                    ", outputLatency = " + defaultOutputLatency);

            // Rates above 48000 are capped, so a device reporting 96000 gets 48000.
            if (defaultSampleRate > 48000) {
                defaultSampleRate = 48000;
            }

            if (defaultSampleRate > 0) {
                native_setDefaultSampleRate(defaultSampleRate);
            }
            if (defaultFramesPerBurst > 0) {
                native_setDefaultFramesPerBurst(defaultFramesPerBurst);
            }
        }

        // Both feature flags are only logged; the blacklist alone decides whether low-latency mode
        // is switched off here.
        boolean hasAudioLowLatencyFeature = false;
        boolean hasProFeature = false;
        hasAudioLowLatencyFeature = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasProFeature = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_PRO);
        }
        LogUtils.debug(TAG, "Device feature hasAudioLowLatencyFeature = "+hasAudioLowLatencyFeature+", hasProFeature = "+hasProFeature);
        // Disable low-latency mode on blacklisted devices.
        if (isDeviceInBlackList()) {
            LogUtils.warn(TAG, "Found device in blacklist : " + Build.MODEL);
            native_enableLowLatencyMode(false);
        }

    }

    /**
     * Compares Build.MODEL with each entry ignoring case, so "sm-g9500" also matches.
     */
    private boolean isDeviceInBlackList() {
        boolean inBlackList = false;
        final String deviceName = Build.MODEL;
        for (String notSupported : kDeviceBlackListForLowLatency) {
            if (TextUtils.equals(notSupported.toLowerCase(), deviceName.toLowerCase())) {
                inBlackList = true;
                break;
            }
        }
        return inBlackList;
    }

    public void enableInEarMonitoring(boolean on){
        native_enableAudioPreview(on);
    }


    public int start() {
        return this.native_start();
    }

    public int pause(){
        return this.native_pause();
    }
    public void stop(){
        this.native_stop();
    }

    public int  prepare(long start, long endPlayTime){
        return this.native_prepare(start, endPlayTime);
    }

    /**
     * Frees the native object created in the constructor; nothing in this class recreates it.
     */
    public void release(){
        this.native_destroy();
    }

    /**
     * 获取录音的采样率
     */
    public int  getRecorderSampleRate() {
        return native_getSampleRate();
    }

    /**
     * Both setters are empty; the file rate and channel count come from the constants above.
     */
    public void  setRecorderSampleRate(int rate) {

    }

    public void  setRecorderChannelCount(int channelCount) {

    }

    public void setRecordingFilePath(String path){
        native_configRecordingFile(RECORDING_FILE_SAMPLE_RATE, RECORDING_FILE_CHANNEL_COUNT, RECORDING_FILE_BITRATE, path);
    }

    public void setAccompanyFilePath(String accompanyPath, String songPath) {
        native_setAccompanyFilePath(accompanyPath, songPath);
    }

    public int getDuration() {
        return native_getDuration();
    }

    /**
     * Returns 0 until the native side reports a nonzero duration, so no reading shows before
     * recording has produced audio.
     */
    public double getCurrentDecibel(){
        int duration = native_getDuration();

        if(duration == 0) {
            return 0;
        }

        return native_getCurrentDb();
    }

    public void enableAudioEffect(boolean enable){
        if(enable){
            this.enableEffect();
        }else {
            this.disableEffect();
        }
    }

    /**
     * 设置伴奏模式
     * @param mode
     */
    public void setAccompanyMode(int mode) {
        native_setAccompanyMode(mode);
    }

    public int getCurrentDbLevel() {
        double curDb = native_getCurrentDb();

        // Same mapping as AudioRecorder: 0.3 dB steps above -30 dB, rounded up, so -15 dB gives
        // 50; a negative level or a zero duration gives 0.
        int level = (int)Math.ceil((curDb - (-30)) / 0.3f);

        if(level < 0 || (native_getDuration() == 0)) {
            level = 0;
        }
        return level;
    }

    public double getCurrentDb() {
        return native_getCurrentDb();
    }

}
