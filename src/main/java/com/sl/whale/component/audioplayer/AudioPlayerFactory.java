/*
 * getPlayer returns the shared WhaleAudioPlayer, while createPlayer builds a new one per call.
 */
package com.sl.whale.component.audioplayer;

public class AudioPlayerFactory {
    public static IAudioPlayer getPlayer() {
        return WhaleAudioPlayer.getInstance();
    }
    public static IAudioPlayer createPlayer() {
        return WhaleAudioPlayer.newInstance();
    }
}
