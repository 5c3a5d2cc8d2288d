package com.ali.music.api.core.net;

/**
 * Receives the data of a successful API call.
 */
public interface MtopSuccessHandler<R> {
    void handle(R output);
}
