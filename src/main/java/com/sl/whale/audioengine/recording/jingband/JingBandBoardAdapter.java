/*
 * Converts between board coordinates and volume in dB or pan values by forwarding each query to
 * native code. Unlike the other JNI wrappers here, the constructor only zeroes mHandle, and
 * nativeCreate is called from init instead. Creating the native object is therefore a separate
 * step after construction, and destroy forwards to nativeDestroy.
 */
package com.sl.whale.audioengine.recording.jingband;

import com.sl.whale.audioengine.AudioEngineInstance;

public class JingBandBoardAdapter {

    private static final String TAG = "JingBandBoardAdapter";

    static {
        AudioEngineInstance.loadLibrariesOnce();
    }

    private long mHandle; // native

    native private void nativeCreate();
    native private void nativeDestroy();
    native private boolean nativeSetBoardCoords(int left, int top, int right, int bottom);
    native private boolean nativeSetPanAndVolumeDBValues(float pans[], float volumeDBs[], int size);
    native private float nativeGetVolumeDBByVolumeCoord(float volumeCoord); // dB
    native private float nativeGetVolumeCoordByVolumeDB(float dB);
    native private float nativeGetPanByPanCoord(float panCoord);
    native private float nativeGetPanCoordByPan(float pan);

    public JingBandBoardAdapter() {
        // mHandle starts at 0 here, and the Java code never changes it afterwards.
        mHandle = 0;
    }

    public void init() {
        nativeCreate();
    }

    public float getVolumeDBByVolumeCoord(float volumeCoord) {
        return nativeGetVolumeDBByVolumeCoord(volumeCoord);
    }

    public float getVolumeCoordByVolumeDB(float dB) {
        return nativeGetVolumeCoordByVolumeDB(dB);
    }

    public float getPanByPanCoord(float panCoord) {
        return nativeGetPanByPanCoord(panCoord);
    }

    public float getPanCoordByPan(float pan) {
        return nativeGetPanCoordByPan(pan);
    }

    public void destroy() {
        nativeDestroy();
    }
}
