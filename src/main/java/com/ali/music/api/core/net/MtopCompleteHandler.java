package com.ali.music.api.core.net;

/**
 * Told when an API call has delivered its result.
 */
public interface MtopCompleteHandler {
    void handle();
}
