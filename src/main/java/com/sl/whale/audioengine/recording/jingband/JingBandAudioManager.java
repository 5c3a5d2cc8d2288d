/*
 * Wraps a native audio engine through JNI. The constructor calls nativeCreate, and each public
 * method forwards to its native counterpart; Java code never reads or writes mHandle. The private
 * doStatusCallback has no Java caller, so events arrive from native code through it and are mapped
 * by status codes 0 to 4 onto a JingBandAudioListener. The listener can be set or replaced at any
 * time, and events that arrive while none is set are only logged.
 */
package com.sl.whale.audioengine.recording.jingband;

import com.sl.whale.audioengine.AudioEngineInstance;
import com.sl.whale.audioengine.recording.jingband.model.AudioParam;
import com.sl.whale.audioengine.recording.jingband.model.ChordParam;
import com.sl.whale.audioengine.recording.jingband.model.EngineParam;
import com.sl.whale.audioengine.recording.jingband.model.SongParam;
import com.sl.whale.common.LogUtils;

public class JingBandAudioManager {
    private static final String TAG = "JingBandAudioManager";

    /**
     * Each value selects one listener method in doStatusCallback; any other code is ignored.
     */
    private static final int STATUS_ONREADY = 0;
    private static final int STATUS_ONPCMSAVECOMPLETION = 1;
    private static final int STATUS_ONGENERATEDFINISH = 2;
    private static final int STATUS_COMPLETION = 3;
    private static final int STATUS_ERROR = 4;

    static {
        AudioEngineInstance.loadLibrariesOnce();
    }

    private long mHandle; // native
    private JingBandAudioListener mListener;

    native private void nativeCreate();
    native private void nativeDestroy();
    native private int nativeInit(AudioParam audioParam);
    native private int nativeSetEngineParams(EngineParam engineParam, SongParam songParam);
    native private void nativeStart();
    native private int nativeReadSamples(short[] samples, int nb_samples);
    native private void nativeSeek(long positionMs);
    native private void nativeStop();
    native private void nativeSetGuideMelody(boolean isOn);
    native private long nativeGetTotalDuration();
    native private long nativeGetBarTimeMs();
    native private int nativeGetMeterNum();
    native private long nativeGetBarOffsetTimeMs();
    native private long nativeSwitchPlayModeList(int mode, int currPalyEngineMode);
    native private void nativeSetEngineVolume(float volume);
    native private void nativeSetChordParam(ChordParam param);
    native private void nativePlayAudioNote(String id);
    native private void nativeSetChordVolume(float volume);

    /**
     * The native object is created here, so every instance has one before init is called; destroy
     * hands it to nativeDestroy.
     */
    public JingBandAudioManager() {
        mListener = null;
        nativeCreate();
    }

    public void setJingBandAudioListener(JingBandAudioListener listener) {
        mListener = listener;
    }

    public int init(AudioParam params) {
        return nativeInit(params);
    }

    public int setEngineParams(EngineParam param, SongParam songParam) {
        return nativeSetEngineParams(param, songParam);
    }

    public void start() {
        nativeStart();
    }

    /**
     * The caller owns the buffer, and nb_samples is passed as given without being checked against
     * samples.length here.
     */
    public int readSamples(short[] samples, int nb_samples) {
        return nativeReadSamples(samples, nb_samples);
    }

    public void seek(long timeMs) {
        nativeSeek(timeMs);
    }

    public void stop() {
        nativeStop();
    }

    public void destroy() {
        nativeDestroy();
    }

    public void setGuideMelody(boolean isOn) {
        nativeSetGuideMelody(isOn);
    }

    public long getTotalDuration() {
        return nativeGetTotalDuration();
    }

    public long getBarTimeMs() {
        return nativeGetBarTimeMs();
    }

    public int getMeterNum() {
        return nativeGetMeterNum();
    }

    public long getBarOffsetTimeMs() {
        return nativeGetBarOffsetTimeMs();
    }

    /**
     * The names differ from the native ones: iFuncEnumIndex is passed as mode and iEngineMode as
     * currPalyEngineMode.
     */
    public long switchPlayModeList(int iFuncEnumIndex, int iEngineMode) {
        return nativeSwitchPlayModeList(iFuncEnumIndex, iEngineMode);
    }

    public void setEngineVolume(float volume) {
        nativeSetEngineVolume(volume);
    }

    public void setChordParams(ChordParam params) {
        nativeSetChordParam(params);
    }

    public void playAudioNote(String noteKey) {
        nativePlayAudioNote(noteKey);
    }

    public void setChordVolume(float volume) {
        nativeSetChordVolume(volume);
    }

    /**
     * data is forwarded as the total time for the ready event, as the start time (widened to long)
     * for onGeneratedFinish, or as the error code; the completion and PCM-save events drop it.
     */
    private void doStatusCallback(int status, int data) {
        LogUtils.debug(TAG, "doStatusCallback, status: " + status + ", data: " + data);
        // This check comes after the log call, so status events are logged even when no listener
        // is attached.
        if (mListener == null) {
            return;
        }
        switch (status) {
            case STATUS_ONREADY:
                mListener.onReadyToPlay(data);
                break;
            case STATUS_ONPCMSAVECOMPLETION:
                mListener.onPcmSavingFinish();
                break;
            case STATUS_ONGENERATEDFINISH:
                mListener.onGeneratedFinish(data);
                break;
            case STATUS_COMPLETION:
                mListener.onCompletion();
                break;
            case STATUS_ERROR:
                mListener.onError(data);
                break;
            default:
                break;
        }
    }


    /**
     * Receives the five events routed by doStatusCallback; onGeneratedFinish takes a long although
     * the callback only supplies an int.
     */
    public interface JingBandAudioListener {
        public void onReadyToPlay(int totalTimeMs);
        public void onPcmSavingFinish();
        public void onGeneratedFinish(long oriStartTimeMs);
        public void onCompletion();
        public void onError(int error_code);
    }


}
