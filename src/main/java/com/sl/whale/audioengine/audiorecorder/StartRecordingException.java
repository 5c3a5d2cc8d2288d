/*
 * Checked exception with a fixed message, thrown to signal that starting the audio recorder
 * failed.
 */
package com.sl.whale.audioengine.audiorecorder;

public class StartRecordingException extends Exception {
    public StartRecordingException() {
        super("启动录音器失败");
    }
}
