package com.sl.whale.audioengine.audioplayer;

/**
 * Called from the player thread, not from the thread that calls start().
 */
public interface AudioTrackWrapperListener {
    void onCompletion();

    void onError(int errorCode);

    /**
     * Return value
     * audio_size means get audio data successful
     * -2 means wouldblock
     * any other negative value means no more data, it is at the end
     */
    int onFillAudioData(short[] samples, int[] offset);
}
