/*
 * Receives audio clip events, each tagged with the id of the clip it concerns.
 */
package com.sl.whale.videoengine.player;

public interface IAudioClipCallback {
    void onPrepared(int clipId);

    void onProgress(int clipId, int millisecond);

    void onError(int clipId, int error);

    void onCompletion(int clipId);
}
