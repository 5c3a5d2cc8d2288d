/*
 * Callbacks WhaleAudioPlayer forwards from MediaPlayer events and from its own pause command.
 */
package com.sl.whale.component.audioplayer;

public interface WhaleAudioPlayerListener {
    void onComplete();
    void onError(int error);
    void onPause();
    void onPrepare();
}
