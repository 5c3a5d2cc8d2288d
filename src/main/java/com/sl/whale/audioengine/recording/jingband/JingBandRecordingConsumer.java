/*
 * Java side of a native recording consumer, initialized with a file path, sample rate and channel
 * count, that reports vocal gain, level, active duration and waveform data. The native object is
 * created inside init, not in the constructor, so init must run before start, stop or any query.
 */
package com.sl.whale.audioengine.recording.jingband;

import com.sl.whale.audioengine.AudioEngineInstance;

/**
 * 录音数据消费者
 */

public class JingBandRecordingConsumer {

    static {
        AudioEngineInstance.loadLibrariesOnce();
    }

    // 引擎实例
    private long mHandle = 0;
    private static final String TAG = "JingBandRecordingConsumer";

    /**
     * Package-private and empty; native setup waits for init.
     */
    JingBandRecordingConsumer() {
    }

    public int init(String path, int sampleRate, int channelNum) {
        nativeCreate();
        return nativeInit(path, sampleRate, channelNum);
    }

    public void start() {
        nativeStart();
    }

    public int stop() {
        return nativeStop();
    }

    public void destroy() {
        nativeDestroy();
    }

    public float getVocalGain() {
        return nativeGetVocalGain();
    }

    public int getVocalStatsDB() {
        return nativeGetVocalStatsDB();
    }

    public int getVocalActiveDuration() {
        return nativeGetVocalActiveDuration();
    }

    public float[] getVocalWaveData(int bufferSize, float startTime, float endTime) {
        // Native code fills a new array of bufferSize floats over the startTime to endTime range;
        // a size of zero gives an empty array, and a negative size throws before the native call.
        float[] vocalWave = new float[bufferSize];
        nativeGetVocalWave(vocalWave, bufferSize, startTime, endTime);
        return vocalWave;
    }

    private native void nativeCreate();

    private native int nativeInit(String filePath, int sampleRate, int channelNum);

    private native void nativeStart();

    private native int nativeStop();

    private native void nativeDestroy();

    private native float nativeGetVocalGain();

    private native int nativeGetVocalStatsDB();

    private native int nativeGetVocalActiveDuration();

    private native int nativeGetVocalWave(float[] wave, int bufferSize, float startTime, float endTime);
}
