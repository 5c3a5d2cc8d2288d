/*
 * Single-instance enum exposing static native controls for live effects. Its static block loads
 * the native libraries before any of these native methods can run.
 */
package com.sl.whale.audioengine;

public enum LiveEffectEngine {
    INSTANCE;
    static {
        AudioEngineInstance.loadLibrariesOnce();
    }

    public static native boolean create();
    public static native void delete();
    public static native boolean setAPI(int nativeApi);
    public static native boolean isAAudioSupported();
    public static native void setEffectOn(boolean isOn);
    public static native void setRecordingDeviceId(int deviceId);
    public static native void setPlaybackDeviceId(int deviceId);
}
