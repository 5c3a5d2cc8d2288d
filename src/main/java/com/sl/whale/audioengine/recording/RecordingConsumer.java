/*
 * Declares the JNI entry points of a native recording pipeline, and its static block loads the
 * native libraries through AudioEngineInstance before any native method can run. Only
 * getVocalWaveData has Java code. It allocates a float array of the requested size, lets
 * getVocalWave fill it, and returns the array, dropping the int that getVocalWave returns.
 */
package com.sl.whale.audioengine.recording;

import com.sl.whale.audioengine.AudioEngineInstance;

public class RecordingConsumer {

    static {
        AudioEngineInstance.loadLibrariesOnce();
    }

    public native int init(String vocalPath, String accompanyPath, String mixedPath, String finalPath,
                    int sampleRateInHz, int bufferSizeInShorts);

    public native int initAutoTune(String vocalPath, String outputAutoTunePath, String outputAutoTuneAndMixedPath, String finalAutoTuneAndMixedMp3Path,
                            int sampleRateInHz, int autoTuneBufferSizeInShorts);

    public native int getAutoTuneStatus();

    public native void startRecord();

    public native int getMergeProgressInRecording();

    public native boolean isFinishedMergeInRecording();

    public native int stopRecord(boolean shouldWriteImmediateImmediately);

    public native void destroy();

    public native int getOffset();

    // 获取音量
    public native int getVocalStatsDB();

    public native float getVocalGain();

    public native int getVocalActiveDuration();

    public native int getVocalWave(float[] vocalWave, int size, float timeRange, float lastOffsetSecond);

    public float[] getVocalWaveData(int size, float timeRange, float lastOffsetSecond) {
        // A negative size throws NegativeArraySizeException here, before native code is reached.
        float[] vocalWave = new float[size];
        getVocalWave(vocalWave, size, timeRange, lastOffsetSecond);
        return vocalWave;
    }
}
