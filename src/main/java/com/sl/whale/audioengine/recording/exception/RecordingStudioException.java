package com.sl.whale.audioengine.recording.exception;

/**
 * A recording studio could not set up or run its recorder or player.
 */
public class RecordingStudioException extends Exception {
    public RecordingStudioException(String message) {
        super(message);
    }
}
