package com.sl.whale.audioengine.recording.service;

/**
 * Plays the accompaniment (or the original song) while a studio records.
 */
public interface PlayerService {

    interface OnCompletionListener {
        void onCompletion();
    }

    void setOnCompletionListener(OnCompletionListener listener);

    /** Plays accompanyPath from startPos to endPos (ms; endPos <= 0 means to its end). */
    boolean setAudioDataSourceFromPosition(String accompanyPath, long startPos, long endPos);

    /** As above, with the original song as the second source that MusicSourceFlag selects. */
    boolean setAudioDataSourceFromPosition(String accompanyPath, String songPath, long startPos, long endPos);

    boolean setDuetAudioDataSourceFromPosition(String vocalPath, String accompanyPath, long startPos, long endPos,
                                               int fadeInVolume, int fadeOutVolume);

    int getAccompanySampleRate();

    boolean isPlaying();

    /** Moves playback to position (ms) and plays on; returns the new position. */
    long seekToPosition(long position, long startPosition);

    void setMusicSourceFlag(MusicSourceFlag flag);

    int getPlayerCurrentTimeMills();

    void setVolume(float leftVolume, float rightVolume);

    void setAccompanyPitch(int pitch);

    /** Duet: the accompaniment under my part, the other singer's part, or both together. */
    void singByMe();

    void singByOther();

    void singByTogether();

    void start();

    void pause();

    void stop();
}
