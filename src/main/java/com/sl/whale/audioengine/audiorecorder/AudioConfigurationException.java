/*
 * Checked exception with a fixed message, thrown to signal that configuring the audio recorder
 * failed.
 */
package com.sl.whale.audioengine.audiorecorder;

public class AudioConfigurationException extends Exception {
    public AudioConfigurationException() {
        super("配置录音器失败");
    }
}
