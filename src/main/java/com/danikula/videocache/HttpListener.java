package com.danikula.videocache;

/**
 * Errors arrive only as a text description, without the exception object.
 */
public interface HttpListener {

    /**
     * Called when an error occurs.
     *
     * @param cause   error description
     */
    void onError(String cause);
}
