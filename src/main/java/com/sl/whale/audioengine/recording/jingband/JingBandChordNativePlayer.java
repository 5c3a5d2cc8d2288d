/*
 * Wraps a native chord player through JNI. The constructor creates the native object, init
 * configures it with an AudioParam and a player sample rate, and each playback, seek, note, bar
 * and volume call logs and then forwards to native code. Events come back through the private
 * doStatusCallback, which maps status codes 0 to 4 onto JingBandChordNativePlayerListener and
 * passes a note or pad id with the two per-item error codes.
 */
package com.sl.whale.audioengine.recording.jingband;

import com.sl.whale.audioengine.AudioEngineInstance;
import com.sl.whale.audioengine.recording.jingband.model.AudioParam;
import com.sl.whale.audioengine.recording.jingband.model.ChordParam;
import com.sl.whale.common.LogUtils;

public class JingBandChordNativePlayer {

	private static final String TAG = "JingBandChordNativePlayer";

    /**
     * These codes differ from JingBandAudioManager's, where 0 means ready; here 0 is completion
     * and 1 is error, so the two sets are not interchangeable.
     */
    private static final int STATUS_COMPLETION = 0;
    private static final int STATUS_ERROR = 1;
    private static final int STATUS_PROGRESS = 2;
	private static final int STATUS_NOTE_ERROR = 3;
    private static final int STATUS_PAD_ERROR = 4;
    
    static {
        AudioEngineInstance.loadLibrariesOnce();
    }

    private long mHandle; // native
    private JingBandChordNativePlayerListener mListener;

    native private void nativeCreate();
    native private void nativeDestroy();
    native private int nativeInit(AudioParam audioParam, int playerSampleRate);
    native private void nativeStart();
    native private void nativeSeek(long positionMs);
    native private void nativeStop();
    native private boolean nativeIsPlaying();
    native private long nativeGetCurrentTimeMs();
    native private void nativeSetChordParam(ChordParam param);
    native private void nativePlayAudioNote(String noteKey);
	native private void nativeTriggerBar(String chordId, String bassNoteKey);
    native private void nativeSetChordVolume(float volume);
    native private void nativeSetPadVolume(float volume);
    native private void nativeEnableSavePCM(boolean save);

    public JingBandChordNativePlayer() {
        mListener = null;
        nativeCreate();
    }

    public void setJingBandChordNativePlayerListener(JingBandChordNativePlayerListener listener) {
        mListener = listener;
    }

    public int init(AudioParam params, int playerSampleRate) {
        LogUtils.debug(TAG, "init...");
        return nativeInit(params, playerSampleRate);
    }
    
    public void start() {
    	LogUtils.debug(TAG, "start...");
        nativeStart();
    }

    public void seek(long timeMs) {
        LogUtils.debug(TAG, "seek... positionMs: " + timeMs);
        nativeSeek(timeMs);
    }

    public void stop() {
    	LogUtils.debug(TAG, "stop...");
        nativeStop();
    }

    public void destroy() {
    	LogUtils.debug(TAG, "destroy...");
        nativeDestroy();
    }

    /**
     * Both queries forward without logging, unlike the control calls, so polling them does not
     * fill the log.
     */
    public boolean isPlaying() {
    	return nativeIsPlaying();
    }
    
    public long getCurrentTimeMs() {
    	return nativeGetCurrentTimeMs();
    }

    public void setChordParams(ChordParam params) {
        LogUtils.debug(TAG, "setChordParams...");
        nativeSetChordParam(params);
    }

    public void playAudioNote(String noteKey) {
        LogUtils.debug(TAG, "playAudioNote... noteId: " + noteKey);
        nativePlayAudioNote(noteKey);
    }

	/**
	 * The names differ from the native ones: chordNoteKey is passed as chordId and
	 * internalChordKey as bassNoteKey, in that order.
	 */
	public void triggerBar(String chordNoteKey, String internalChordKey) {
        LogUtils.debug(TAG, "triggerBar, upperNoteId: " + chordNoteKey + ", bassNoteId: " + internalChordKey);
		nativeTriggerBar(chordNoteKey, internalChordKey);
	}

    public void setChordVolume(float volume) {
        LogUtils.debug(TAG, "setChordVolume... volume: " + volume);
        nativeSetChordVolume(volume);
    }

    public void setPadVolume(float volume) {
        LogUtils.debug(TAG, "setPadVolume... volume: " + volume);
        nativeSetPadVolume(volume);
    }

    /**
     * The log text says enableSaveChordPCM, so search the logs for that string rather than the
     * method name.
     */
    public void enableSavePCM(boolean save) {
        LogUtils.debug(TAG, "enableSaveChordPCM... enable: " + save);
        nativeEnableSavePCM(save);
    }

    /**
     * noteId is used only by the note and pad error events, where it is passed as the note or pad
     * id. data is the error code for those events and for the general error, and a time in
     * milliseconds for progress.
     */
    private void doStatusCallback(int status, int data, String noteId) {
        LogUtils.debug(TAG, "doStatusCallback, status: " + status + ", data: " + data + ", id: " + noteId);
        // Events are logged first, so they still appear in the log when no listener is set.
        if (mListener == null) {
            return;
        }
        switch (status) {
            case STATUS_COMPLETION:
                mListener.onCompletion();
                break;
            case STATUS_ERROR:
                mListener.onError(data);
                break;
			case STATUS_PROGRESS:
				mListener.onProgress(data);
				break;
            case STATUS_NOTE_ERROR:
                mListener.onNoteError(noteId, data);
                break;
            case STATUS_PAD_ERROR:
                mListener.onPadError(noteId, data);
                break;
            // Unknown status codes are logged above and otherwise ignored.
            default:
                break;
        }
    }

    public interface JingBandChordNativePlayerListener {
        public void onCompletion();
        public void onError(int error_code);
		public void onProgress(int time_ms);
        public void onNoteError(String noteId, int code);
        public void onPadError(String padId, int code);
    }
}
