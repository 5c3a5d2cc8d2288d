/*
 * Thin Java binding over native audio encoding that also exposes measurements of the vocal signal,
 * such as volume, gain, dB values, an FFT-sized wave and active duration, plus an effect setting.
 */
package com.sl.whale.audioengine.audioencoder;

import com.sl.whale.audioengine.AudioEngineInstance;
import com.sl.whale.audioengine.audioeffect.AudioEffect;

public class AudioEncoder {

    static {
        AudioEngineInstance.loadLibrariesOnce();
    }

    private static final int INVALID_START_TIME_IN_MILLS = -1;

    public AudioEncoder() {
    }

    public native void destroy();

    /**
     * Passes -1 as the start time to mark that none was given.
     */
    public int init(int bitRate, int sampleRate, int channels, String filePath) {
        return init(bitRate, sampleRate, channels, filePath, INVALID_START_TIME_IN_MILLS);
    }

    public native int init(int bitRate, int sampleRate, int channels, String filePath, int startTimeInMills);

    public native void encode(byte[] data, int length);

    public native float getVocalVolume();

    public native float getVocalGain();

    public native int getVocalWave(float[] vocalWave, int fftSize, float sensityMin, float sensityMax);

    /**
     * Allocates an array of fftSize entries, lets the native call fill it and returns it; the int
     * result of getVocalWave is dropped.
     */
    public float [] getVocalWaveData(int fftSize, float sensityMin, float sensityMax) {
        final float[] vocalWave = new float[fftSize];
        getVocalWave(vocalWave, fftSize, sensityMin, sensityMax);
        return vocalWave;
    }

    public native int getVocalActiveDuration();

    public native double getCurrentDb();

    public native int getVocalStatsDB();

    public native void setAudioEffect(AudioEffect effect);
}
