/*
 * Java side of a native accompaniment reader. Each method logs and forwards to the matching native
 * call: configuration in init, pitch changes, sample reads, and the start, stop and destroy
 * lifecycle. nativeCreate runs in the constructor, so the native object exists before init.
 */
package com.sl.whale.audioengine.recording.jingband;

import com.sl.whale.audioengine.AudioEngineInstance;
import com.sl.whale.audioengine.recording.jingband.model.AudioParam;
import com.sl.whale.common.LogUtils;

/**
 * 伴奏数据生成器，负责读取伴奏文件，提供伴奏数据
 */

public class JingBandMelodyProducer {
    private static final String TAG = "JingBandMelodyProducer";
    private long mHandle = 0;

    static {
        // Loads the native libraries before any native method of this class can be called.
        AudioEngineInstance.loadLibrariesOnce();
    }

    public JingBandMelodyProducer() {
        nativeCreate();
    }

    /**
     * @param audioParam     音频参数
     * @param readBufferSize 每次读取的采样数
     * @param filePath       伴奏文件路径
     */
    public int init(AudioParam audioParam, int readBufferSize, String filePath) {
        LogUtils.debug(TAG, "init...");
        return nativeInit(audioParam, readBufferSize, filePath);
    }

    public void setPitchShift(int pitchLevelSemiTones) {
        LogUtils.debug(TAG, "setPitchShift... pitchLevel: " + pitchLevelSemiTones);
        nativeSetPitchShift(pitchLevelSemiTones);
    }

    public int readSamples(short[] buffer, int[] audioBufferSizeInSamples) {
        // buffer.length is passed as the capacity, so the native reader is told how many shorts
        // fit; a null buffer throws before any native code runs.
        return nativeReadSamples(buffer, buffer.length, audioBufferSizeInSamples);
    }

    public void start() {
        LogUtils.debug(TAG, "start...");
        nativeStart();
    }

    public void stop() {
        LogUtils.debug(TAG, "stop...");
        nativeStop();
    }

    public void destroy() {
        LogUtils.debug(TAG, "destroy...");
        nativeDestroy();
    }

    private native void nativeCreate();

    private native int nativeInit(AudioParam audioParam, int readBufferSize, String filePath);

    private native void nativeSetPitchShift(int pitchLevel);

    private native int nativeReadSamples(short[] buffer, int samplesBufferSize, int[] audioBufferSizeInSamples);

    private native void nativeStart();

    private native void nativeStop();

    private native void nativeDestroy();
}
