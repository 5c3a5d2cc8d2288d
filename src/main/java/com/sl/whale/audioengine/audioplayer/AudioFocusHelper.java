/*
 * Manages system audio focus for one IAudioPlayer. requestAudioFocus registers the shared listener
 * for music-stream focus, and abandonAudioFocus unregisters it. When focus changes, the listener
 * updates a pause marker or stops the player. A transient loss while playing only sets
 * pausedByFocusChanged and does not pause the player itself. A permanent loss stops the player if
 * it is playing or marked, and regaining focus clears the marker.
 */
package com.sl.whale.audioengine.audioplayer;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusHelper {
    private static final String TAG = "AudioFocusHelper";
    private AudioManager audioManager;
    private IAudioPlayer audioPlayer;
    /**
     * Set only on a transient loss while the player is playing; cleared again on gain or on a
     * permanent loss.
     */
    private boolean pausedByFocusChanged;
    private boolean lowerVolume;
    /**
     * The same listener instance is passed to both requestAudioFocus and abandonAudioFocus so that
     * AudioManager can match the registration it removes.
     */
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (pausedByFocusChanged) {
                        AudioFocusHelper.this.pausedByFocusChanged = false;
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (isPlaying() || pausedByFocusChanged) {
                        if (audioPlayer != null) {
                            audioPlayer.stop();
                        }
                        pausedByFocusChanged = false;
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (isPlaying()) {
                        AudioFocusHelper.this.pausedByFocusChanged = true;
                    }
                    break;
            }
        }
    };

    private boolean isPlaying() {
        return audioPlayer != null && audioPlayer.isPlaying();
    }

    public AudioFocusHelper(Context context, IAudioPlayer nativeMp3Player) {
        audioPlayer = nativeMp3Player;
        // If the service lookup throws, audioManager stays null and both focus methods quietly do
        // nothing.
        try {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        } catch (Exception e) {
        }
    }

    public void requestAudioFocus() {
        if (audioManager != null) {
            audioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    public void abandonAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
    }
}
