/*
 * Wraps a native engine for playing, recording and synthesizing a song. Each public method logs
 * and forwards to one native call. Results come back through doStatusCallback, which native code
 * invokes with a status code and an int payload. Methods fall into player, recording-engine and
 * synthesis groups as marked. nativeCreate runs in the constructor, and the Java side enforces no
 * call order beyond that.
 */
package com.sl.whale.audioengine.recording.jingband;

import com.sl.whale.audioengine.AudioEngineInstance;
import com.sl.whale.audioengine.recording.jingband.model.AudioParam;
import com.sl.whale.audioengine.recording.jingband.model.ChordParam;
import com.sl.whale.audioengine.recording.jingband.model.EngineParam;
import com.sl.whale.audioengine.recording.jingband.model.SongParam;
import com.sl.whale.common.LogUtils;

public class JingBandNativePlayer {
    /**
     * Status codes that native code sends to doStatusCallback; their numeric values do not follow
     * declaration order, and each value from 0 to 5 maps to exactly one listener method.
     */
    private static final int STATUS_ONREADY = 0;
    private static final int STATUS_ONPRELUDECOMPLETION = 5;
    private static final int STATUS_ONPRELUDECHANGED = 4;
    private static final int STATUS_ERROR = 3;
    private static final int STATUS_COMPLETION = 2;
    private static final int STATUS_ONPCMSAVECOMPLETION = 1;
    private final static String TAG = "JingBandNativePlayer";

    static {
        AudioEngineInstance.loadLibrariesOnce();
    }

    private long mHandle = 0;
    private JingBandNativePlayerListener mListener = null;

    public JingBandNativePlayer() {
        nativeCreate();
    }

    //native 回调
    private void doStatusCallback(int status, int data) {
        // The event is logged even when no listener is set, and it is dropped if the listener is
        // null or the status is not recognized. data is used only for ready (prelude start
        // offset), prelude changed (position) and error (error code); for example, status 4 with
        // data 1200 calls onPreludeChanged(1200).
        LogUtils.debug(TAG, "doStatusCallback, status: " + status + ", data: " + data);
        if (mListener != null) {
            switch (status) {
                case STATUS_ONREADY: {
                    mListener.onReadyToPlay(data);
                    break;
                }
                case STATUS_ONPRELUDECOMPLETION: {
                    mListener.onPreludeCompletion();
                    break;
                }
                case STATUS_ONPCMSAVECOMPLETION: {
                    mListener.onPcmSavingFinish();
                    break;
                }
                case STATUS_ONPRELUDECHANGED: {
                    mListener.onPreludeChanged(data);
                    break;
                }
                case STATUS_COMPLETION: {
                    mListener.onCompletion();
                    break;
                }
                case STATUS_ERROR: {
                    mListener.onError(data);
                    break;
                }
            }
        }
    }

    public void setJingBandNativePlayerListener(JingBandNativePlayerListener listener) {
        mListener = listener;
    }

    /**
     * Events raised by the native engine; no status code in doStatusCallback leads to
     * onGeneratedFinish.
     */
    public interface JingBandNativePlayerListener {
        void onPreludeChanged(int position);

        void onPcmSavingFinish();

        void onGeneratedFinish(long duration);

        void onError(int errorCode);

        void onPreludeCompletion();

        void onCompletion();

        void onReadyToPlay(int preludeStartOffset);
    }

    // 播放器相关方法
    public int init(AudioParam audioParam, int playBufferSizeInSamples) {
        LogUtils.debug(TAG, "init...");
        return nativeInit(audioParam, playBufferSizeInSamples);
    }

    public void start() {
        LogUtils.debug(TAG, "start...");
        nativeStart();
    }

    /**
     * The position is in milliseconds and goes to native code with no range check.
     */
    public void seek(long positionMs) {
        LogUtils.debug(TAG, "seek... positionMs: " + positionMs);
        nativeSeek(positionMs);
    }

    public void stop() {
        LogUtils.debug(TAG, "stop...");
        nativeStop();
    }

    public void destroy() {
        LogUtils.debug(TAG, "destroy...");
        nativeDestroy();
    }

    public boolean isPlaying() {
        return nativeIsPlaying();
    }

    public long getCurrentTimeMs() {
        return nativeGetCurrentTimeMs();
    }

    // 录音相关方法
    public int setEngineParams(EngineParam engineParam, SongParam songParam) {
        LogUtils.debug(TAG, "setEngineParams...");
        return nativeSetEngineParams(engineParam, songParam);
    }

    public void prepareEngine() {
        LogUtils.debug(TAG, "prepareEngine...");
        nativePrepareEngine();
    }

    public void startEngine() {
        LogUtils.debug(TAG, "startEngine...");
        nativeStartEngine();
    }

    public void stopEngine() {
        LogUtils.debug(TAG, "stopEngine...");
        nativeStopEngine();
    }

    public void setGuideMelody(boolean isOpen) {
        nativeSetGuideMelody(isOpen);
    }

    public long getTotalDuration() {
        return nativeGetTotalDuration();
    }

    // 合成相关方法
    public void setEngineVolume(float volume) {
        LogUtils.debug(TAG, "setEngineVolume... volume: " + volume);
        nativeSetEngineVolume(volume);
    }

    public void setChordParams(ChordParam chordParam) {
        LogUtils.debug(TAG, "setChordParams...");
        nativeSetChordParam(chordParam);
    }

    /**
     * The string goes to native code unchanged.
     */
    public void playAudioNote(String onlineUrl) {
        LogUtils.debug(TAG, "playAudioNote... noteId: " + onlineUrl);
        nativePlayAudioNote(onlineUrl);
    }

    public void setChordVolume(float chordVolume) {
        LogUtils.debug(TAG, "setChordVolume... volume: " + chordVolume);
        nativeSetChordVolume(chordVolume);
    }

    // JNI
    private native void nativeCreate();

    // 播放器播放相关接口
    private native int nativeInit(AudioParam audioParam, int playBufferSizeInSamples);

    private native void nativeStart();

    private native void nativeSeek(long positionMs);

    private native void nativeStop();

    private native void nativeDestroy();

    private native boolean nativeIsPlaying();

    private native long nativeGetCurrentTimeMs();

    // 合成相关接口
    private native void nativeSetEngineVolume(float volume);

    private native void nativeSetChordParam(ChordParam param);

    private native void nativePlayAudioNote(String onlineUrl);

    private native void nativeSetChordVolume(float volume);

    // 录音相关接口
    private native int nativeSetEngineParams(EngineParam param, SongParam songParam);

    private native void nativePrepareEngine();

    private native void nativeStartEngine();

    private native void nativeStopEngine();

    private native void nativeSetGuideMelody(boolean isOpen);

    private native long nativeGetTotalDuration();
}
