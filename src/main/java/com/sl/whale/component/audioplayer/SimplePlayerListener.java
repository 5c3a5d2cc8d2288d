/*
 * Callbacks that SimpleAudioPlayer fans out to each registered listener, from native events and
 * its own pause command.
 */
package com.sl.whale.component.audioplayer;

public interface SimplePlayerListener {

    void onCacheCompleted();

    void onBufferDone();

    void onComplete();

    void onError(@SimplePlayerError int error);

    void onPause();

    void onPlaying();

    void onStop();

    void onPrepare();
}
