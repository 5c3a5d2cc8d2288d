/*
 * Callbacks for an encode run: percentage progress, then either completion or an error code and
 * message.
 */
package com.gallavik.infra.mediaengine.videoencoder;

public interface EncodeListener {

    void onProgress(int progress);

    void onCompletion();

    void onError(int code, String message);
}
