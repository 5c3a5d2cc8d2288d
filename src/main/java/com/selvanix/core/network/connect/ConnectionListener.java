package com.selvanix.core.network.connect;

import java.io.IOException;
import java.util.Map;

/**
 * Follows one connection: start, redirects, the response headers (which may be refused), the body as
 * it arrives, and the end.
 */
public interface ConnectionListener {
    /** True when the body is streamed elsewhere and need not be collected here. */
    boolean ignoreTotalResponseData();

    void connectionStart();

    void connectionRedirect(String url);

    /** True when these headers / this status mean the request failed. */
    boolean isConnectionHeadsError(Map headers, int responseCode);

    void connectionProgress(int currentSize, int totalSize, byte[] dataBuffer, int dataSize) throws IOException;

    void connectionEnd(ConnectionEndInfo endInfo, Object ref, int priority);
}
