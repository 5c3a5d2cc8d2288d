/*
 * A RecordingStudioException with a fixed Chinese message saying that initializing the recorder
 * failed.
 */
package com.sl.whale.audioengine.recording.exception;

public class InitRecorderFailException extends RecordingStudioException {
    public InitRecorderFailException() {
        super("初始化录音器失败");
    }
}
