/*
 * Declares the controls, the event callbacks and the event codes of the media engine's players;
 * XMediaPlayer reports MEDIA_ERROR_IO and MEDIA_INFO_VIDEO_RENDERING_START through these
 * listeners.
 */
package com.gallavik.infra.mediaengine;

/**
 * The media engine's player and the events it reports.
 */
public interface IMediaPlayer {

    int MEDIA_ERROR_UNKNOWN = 1;
    /**
     * XMediaPlayer sends this to onError with extra set to the index of the first item that failed
     * its file check.
     */
    int MEDIA_ERROR_IO = -1004;
    /**
     * Sent through onInfo with extra 0 the first time playback begins after a reset.
     */
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnFirstFrameDisplayedListener {
        void onFirstFrameDisplayed(IMediaPlayer mp);
    }

    void prepare();

    void start();

    void pause();

    void resume();

    void stop();

    void reset();

    void release();

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();
}
