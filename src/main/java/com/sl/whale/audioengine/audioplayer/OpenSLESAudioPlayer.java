/*
 * Adapts a SoundTrackController to IAudioPlayer and relays its completion callback to the
 * registered listener. setDataSource creates the controller, so it precedes start, stop and the
 * queries. start and stop also request and abandon audio focus through the base class. isPlaying
 * is a local flag set by start and cleared by stop and release.
 */
package com.sl.whale.audioengine.audioplayer;

import android.content.Context;

public class OpenSLESAudioPlayer extends BaseAudioPlayer implements SoundTrackController.OnCompletionListener {
    private static final String TAG = "OpenSLESAudioPlayer";
    private SoundTrackController soundTrackController;
    private OnCompletionListener onCompletionListener;
    private boolean isPlaying;

    public OpenSLESAudioPlayer(Context context) {
        super(context);
    }

    @Override
    public boolean setDataSource(String audioSource) {
        // A new controller is created for each source, and 0.2F is passed to it unchanged.
        soundTrackController = new SoundTrackController();
        soundTrackController.setAudioDataSource(audioSource, 0.2F);
        soundTrackController.setOnCompletionListener(this);
        return false;
    }

    @Override
    public void prepare() {

    }

    @Override
    public void start() {
        super.start();
        soundTrackController.play();
        isPlaying = true;
    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {
        super.stop();
        soundTrackController.stop();
        isPlaying = false;
    }

    @Override
    public void release() {
        // Unlike stop, release does not call the base class, so audio focus is not abandoned here.
        if (soundTrackController != null) {
            soundTrackController.stop();
        }
        isPlaying = false;
    }

    @Override
    public int getDuration() {
        return soundTrackController != null ? soundTrackController.getDuration() : 0;
    }

    @Override
    public int getSampleRate() {
        return soundTrackController != null ? soundTrackController.getAccompanySampleRate() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return soundTrackController != null ? soundTrackController.getCurrentTimeMills() : 0;
    }

    @Override
    public boolean isPlaying() {
        return isPlaying;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    @Override
    public void onCompletion() {
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(OpenSLESAudioPlayer.this);
        }
    }
}
