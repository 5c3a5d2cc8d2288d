/*
 * Thin wrapper that forwards each call to a private native method of the same name; the shared
 * library is loaded once when the class is first used. prepare, start, pause and
 * getRecorderSampleRate return the native result, while stop, release and enableInEarMonitoring
 * discard it.
 */
package com.sl.whale.audioengine.audiorecorder;

import com.sl.whale.audioengine.AudioEngineInstance;

public class OpenSLESRecorder {
    private static final String TAG = "OpenSLESRecorder";

    static {
        AudioEngineInstance.loadLibrariesOnce();
    }

    public int prepare() {
        return this.native_prepare();
    }


    public int start() {
        return  this.native_start();
    }

    public int pause(){
        return this.native_pause();
    }
    public void stop(){
        this.native_stop();
    }

    public void release(){
        this.native_release();
    }

    public void enableInEarMonitoring(boolean on) {
        this.native_enableInEarMonitoring(on);
    }


    /**
     * 获取录音的采样率
     */
    public int getRecorderSampleRate() {
        return native_getSampleRate();
    }
    private native int native_getSampleRate();
    private native int native_prepare();
    private native int native_start();
    private native int native_pause();
    private native int native_stop();
    private native int native_enableInEarMonitoring(boolean on);
    private native int native_release();
}
