/*
 * Playback contract that WhaleAudioPlayer implements: play by URL, pause, listener registration,
 * teardown and status queries.
 */
package com.sl.whale.component.audioplayer;

public interface IAudioPlayer {

    void play(final String url);

    void pause();

    void removeAllCallbackAndListeners();

    void release();

    void addListener(WhaleAudioPlayerListener listener);

    void removeListener(WhaleAudioPlayerListener listener);

    boolean isPlaying();

    String getCurrentPlayUrl();
}
