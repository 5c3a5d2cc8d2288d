/*
 * Thin Java front for a native recorder: the constructor calls `nativeCreate`, and each public
 * method forwards to its matching native method. The expected order is construct, `init`, `start`,
 * repeated `getAudioSamples`, `stop`, then `destroy`.
 */
package com.sl.whale.audioengine.recording.service.impl.recorder.opensles;

import com.sl.whale.audioengine.AudioEngineInstance;

public class OpenSLRecorder {

    public static final String TAG = "OpenSLRecorder";

    private long mHandle = 0;

    static {
        // The libraries load the first time this class is initialised, which happens before any
        // constructor can call `nativeCreate`.
        AudioEngineInstance.loadLibrariesOnce();
    }


    public OpenSLRecorder() {
        nativeCreate();
    }

    public int init(int sampleRate, int samplesPerBuffer) {

        return nativeInit(sampleRate, samplesPerBuffer);
    }

    public void start() {
        nativeStart();
    }

    public int getAudioSamples(short[] out_pcm, int out_length) {
        return nativeGetAudioSamples(out_pcm, out_length);
    }

    public void stop() {
        nativeStop();
    }

    public void destroy() {
        nativeDestroy();
    }

    public native void nativeCreate();

    public native int nativeInit(int sampleRate, int samplesPerBuffer);

    public native void nativeStart();

    public native int nativeGetAudioSamples(short[] out_pcm, int out_length);

    public native void nativeStop();

    public native void nativeDestroy();

}
