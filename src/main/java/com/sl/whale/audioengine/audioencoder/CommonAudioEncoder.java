/*
 * Guards a native encoder with an initialized flag, so that nativeCreate and nativeInit run once
 * before encoding and nativeDestroy runs once after. AudioEncodeController drives it through init,
 * encode and destroy.
 */
package com.sl.whale.audioengine.audioencoder;

import com.sl.whale.audioengine.AudioEngineInstance;
import com.sl.whale.common.LogUtils;

public class CommonAudioEncoder {
    private static final String TAG = "CommonAudioEncoder";

    /**
     * Not read or written by any Java method in this class.
     */
    private long mHandle = 0;
    private boolean mIsInitialized = false;

    static {
        AudioEngineInstance.loadLibrariesOnce();
    }

    public CommonAudioEncoder() {

    }

    /**
     * Sets the flag whatever nativeInit returns; a second call before destroy only logs.
     */
    public void init(int bitRate, int sampleRate, int channels, String filePath) {
        if(mIsInitialized) {
            LogUtils.error(TAG, "CommonAudioEncoder has already init");
            return;
        }

        nativeCreate();
        nativeInit(bitRate, sampleRate, channels, filePath);
        mIsInitialized = true;
    }

    /**
     * Returns -1 before init and 0 otherwise; null data or a length of 0 or less is skipped
     * without calling native code.
     */
    public int encode(byte[] data, int length) {
        if(!mIsInitialized) {
            LogUtils.error(TAG, "CommonAudioEncoder not init, can not encode");
            return -1;
        }

        if(data != null && length  > 0) {
            nativeEncode(data, length);
        }

        return 0;
    }

    /**
     * Clears the flag so that init can create a fresh native encoder.
     */
    public void destroy(){
        if(!mIsInitialized) {
            LogUtils.error(TAG, "CommonAudioEncoder not init, can not destroy");
            return;
        }
        nativeDestroy();
        mIsInitialized = false;
    }

    public native void nativeCreate();
    public native void nativeDestroy();
    public native int nativeInit(int bitRate, int sampleRate, int channels, String filePath);
    public native void nativeEncode(byte[] data, int length);
}
