package com.selvanix.core.network.connect;

/**
 * How a connection ended: its HTTP status, the bytes received and the error, if any.
 */
public class ConnectionEndInfo {
    public final int responseCode;
    public final long receivedBytes;
    public final Exception error;

    public ConnectionEndInfo(int responseCode, long receivedBytes, Exception error) {
        this.responseCode = responseCode;
        this.receivedBytes = receivedBytes;
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }
}
