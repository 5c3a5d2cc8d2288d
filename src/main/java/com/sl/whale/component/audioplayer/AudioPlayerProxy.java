package com.sl.whale.component.audioplayer;

import java.util.HashSet;
import java.util.Set;

/**
 * One user's handle on the shared {@link SimpleAudioPlayer}: it forwards the controls and keeps
 * the listeners it added, so release() removes exactly those and stops playback without
 * releasing the shared player.
 */
public class AudioPlayerProxy {

    private final SimpleAudioPlayer player;
    private final Set<SimplePlayerListener> listeners = new HashSet<>();

    public AudioPlayerProxy(SimpleAudioPlayer player) {
        this.player = player;
    }

    /** Plays url (caching into cachePath when not empty) from position ms. */
    public void play(String url, String cachePath, int position) {
        player.play(url, cachePath, position);
    }

    public void pause() {
        player.pause();
    }

    public void resume() {
        player.resume();
    }

    public void stop() {
        player.stop();
    }

    public void seekTo(int mills) {
        player.seekTo(mills);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /** The player's {@link SimpleAudioPlayer.State}: 1 init, 2 stop, 3 play, 4 pause. */
    public int getProgress() {
        return player.getState();
    }

    /** In ms. */
    public long getPosition() {
        return player.getPosition();
    }

    /** In ms. */
    public long getDuration() {
        return player.getDuration();
    }

    public void addListener(SimplePlayerListener listener) {
        if (listener != null) {
            listeners.add(listener);
            player.addListener(listener);
        }
    }

    public void removeListener(SimplePlayerListener listener) {
        listeners.remove(listener);
        player.removeListener(listener);
    }

    public void release() {
        for (SimplePlayerListener listener : listeners) {
            player.removeListener(listener);
        }
        listeners.clear();
        player.stop();
    }
}
