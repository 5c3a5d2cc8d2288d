/*
 * Thin wrapper that writes PCM data to a WAV file through native code; callers run init with the
 * path and format, then write, then destroy, since no state checks guard that order.
 */
package com.sl.whale.audioengine.audioencoder;

import com.sl.whale.audioengine.AudioEngineInstance;

public class WavWriter {
    private static final String TAG = "WavWriter";

    /**
     * Not read or written by any Java method in this class.
     */
    private long mHandle = 0;

    static {
        AudioEngineInstance.loadLibrariesOnce();
    }

    public void init(String wavPath, int sampleRate, int channels, int bitsPerSample) {
        nativeInit(wavPath, sampleRate, channels, bitsPerSample);
    }

    public void write(byte[] data, int len) {
        nativeWrite(data, len);
    }

    public void destroy() {
        nativeDestroy();
    }

    private native void nativeInit(String wavPath, int sampleRate, int channels, int bitsPerSample);

    private native void nativeWrite(byte[] data, int len);

    private native void nativeDestroy();
}
