/*
 * A RecordingStudioException with a fixed Chinese message saying that configuring the recorder
 * failed.
 */
package com.sl.whale.audioengine.recording.exception;

public class AudioConfigurationException extends RecordingStudioException {
    public AudioConfigurationException() {
        super("配置录音器失败");
    }
}
