package com.ali.music.api.core.net;

/**
 * Receives the whole response of a successful API call.
 */
public interface MtopResponseHandler<R> {
    void handle(R response);
}
