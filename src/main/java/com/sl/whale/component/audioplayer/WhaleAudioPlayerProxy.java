package com.sl.whale.component.audioplayer;

/**
 * Hands out the app-wide audio player, so every screen that plays short audio shares one player
 * and starting one stops the other.
 */
public class WhaleAudioPlayerProxy {

    private WhaleAudioPlayerProxy() {
    }

    public static IAudioPlayer getSingletonPlayer() {
        return AudioPlayerFactory.getPlayer();
    }
}
