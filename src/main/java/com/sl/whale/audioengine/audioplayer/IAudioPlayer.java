package com.sl.whale.audioengine.audioplayer;

/**
 * A player of one audio file: set the source, prepare, then start/pause/stop; release frees it.
 */
public interface IAudioPlayer {

    interface OnCompletionListener {
        void onCompletion(IAudioPlayer player);
    }

    /** Returns whether the source could be opened. */
    boolean setDataSource(String audioSource);

    void prepare();

    void start();

    void pause();

    void stop();

    void release();

    /** In ms. */
    int getDuration();

    int getSampleRate();

    /** In ms. */
    int getCurrentPosition();

    boolean isPlaying();

    void setOnCompletionListener(OnCompletionListener onCompletionListener);
}
