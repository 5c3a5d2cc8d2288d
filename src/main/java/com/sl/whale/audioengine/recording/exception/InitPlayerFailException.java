/*
 * A RecordingStudioException with a fixed Chinese message saying that initializing the player
 * failed.
 */
package com.sl.whale.audioengine.recording.exception;

public class InitPlayerFailException extends RecordingStudioException {
    public InitPlayerFailException() {
        super("初始化播放器失败");
    }
}
