/*
 * A shared base that ties audio focus to playback: start requests focus, stop and release abandon
 * it, and pause leaves focus held.
 */
package com.sl.whale.audioengine.audioplayer;

import android.content.Context;

public abstract class BaseAudioPlayer implements IAudioPlayer {
    private AudioFocusHelper audioFocusHelper;

    public BaseAudioPlayer(Context context) {
        audioFocusHelper = new AudioFocusHelper(context, this);
    }

    @Override
    public void start() {
        audioFocusHelper.requestAudioFocus();
    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {
        audioFocusHelper.abandonAudioFocus();
    }

    @Override
    public void release() {
        audioFocusHelper.abandonAudioFocus();
    }
}
