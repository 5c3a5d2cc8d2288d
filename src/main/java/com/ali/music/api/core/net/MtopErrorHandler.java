package com.ali.music.api.core.net;

/**
 * Receives the failure of an API call.
 */
public interface MtopErrorHandler {
    void handle(MtopError error);
}
