/*
 * A RecordingStudioException with a fixed Chinese message saying that starting the recorder
 * failed.
 */
package com.sl.whale.audioengine.recording.exception;

public class StartRecordingException extends RecordingStudioException {
    public StartRecordingException() {
        super("启动录音器失败");
    }
}
