/*
 * A callback set for chord recording: completion, general, note and pad errors, progress in
 * milliseconds, and recording status.
 */
package com.sl.whale.audioengine.recording.jingband;

public interface JingBandChordRecordingListener {
    public void onCompletion();
    public void onError(int code);
    public void onNoteError(String noteId, int code);
    public void onPadError(String padId, int code);
	public void onProgress(int time_ms);

    public void onRecordingStatus(int type, int status);

}
