/*
 * Runs one GET of a WebRequest over HttpURLConnection and reports the outcome through the
 * ConnectionListener. start rejects a missing URL or a refusing reachability policy, then loops
 * once per hop: it checks that the host is on the local machine, opens the connection, applies the
 * request's headers, and either follows a 3xx itself or lets the listener judge the headers before
 * readBody consumes the body. Failures go through fail, which records lastErr and tells the
 * listener. The early failures reach connectionEnd without any connectionStart.
 */
package com.selvanix.core.network.http;

import com.selvanix.core.network.DefaultStreamFactory;
import com.selvanix.core.network.StreamFactory;
import com.selvanix.core.network.connect.ConnectionEndInfo;
import com.selvanix.core.network.connect.ConnectionListener;
import com.selvanix.core.network.reachepolicy.ReachablePolicy;
import com.selvanix.core.network.request.WebRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.Map;

/**
 * Runs one {@link WebRequest} as an HTTP GET: the body goes to the stream callback (or, without one,
 * to the listener in chunks). {@link #start()} answers {@link #RESULT_OK} or an error code, with the
 * cause in {@link #getLastErr()}.
 *
 * <p>This build runs without outside network: only hosts on the local machine (loopback addresses)
 * are contacted; any other host fails at once as unreachable.
 */
public class HTTPConnectionProtocol {
    /**
     * Return codes of start(). The HTTP status itself reaches only the listener's
     * ConnectionEndInfo.
     */
    public static final int RESULT_OK = 100;
    public static final int RESULT_FAILED = 101;
    public static final int RESULT_NOT_REACHABLE = 102;
    /**
     * Caps redirects followed by this class: five are followed, and a sixth 3xx is handled as the
     * final response.
     */
    private static final int MAX_REDIRECTS = 5;
    /**
     * Used for both connect and read timeouts, applied afresh on every hop.
     */
    private static final int TIMEOUT_MS = 15000;

    /** Gets the response body; it is closed after the call returns. */
    public interface StreamReadCallback {
        void onResponse(InputStream stream) throws Exception;
    }

    private WebRequest request;
    private ConnectionListener listener;
    private StreamReadCallback streamReadCallback;
    private StreamFactory streamFactory = new DefaultStreamFactory();
    private boolean preprocessRedirect;
    private Exception lastErr;

    public HTTPConnectionProtocol() {
    }

    public HTTPConnectionProtocol(WebRequest request, ConnectionListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public void setRequest(WebRequest request) { this.request = request; }
    public void setListener(ConnectionListener listener) { this.listener = listener; }
    public void setStreamReadCallback(StreamReadCallback callback) { this.streamReadCallback = callback; }

    public void setStreamFactory(StreamFactory factory) {
        // Null falls back to pass-through, so readBody never calls through a null factory.
        this.streamFactory = factory == null ? new DefaultStreamFactory() : factory;
    }

    /** When set, redirects are followed here (and told to the listener) instead of by the platform. */
    public void setPreprocessRedirect(boolean preprocessRedirect) { this.preprocessRedirect = preprocessRedirect; }

    public Exception getLastErr() { return lastErr; }

    public int start() {
        // Cleared on each call so getLastErr describes only the latest start().
        lastErr = null;
        if (request == null || request.getUrl() == null) {
            return fail(RESULT_FAILED, new IOException("no request url"), 0, 0);
        }
        ReachablePolicy policy = request.getReachablePolicy();
        // A request with no policy is not restricted here.
        if (policy != null && !policy.isReachable()) {
            return fail(RESULT_NOT_REACHABLE, new IOException("network not reachable by policy"), 0, 0);
        }
        if (listener != null) {
            listener.connectionStart();
        }
        String url = request.getUrl();
        HttpURLConnection connection = null;
        try {
            for (int redirects = 0; ; redirects++) {
                URL target = new URL(url);
                // Checked on every hop, so a redirect to a non-local host also ends as
                // RESULT_NOT_REACHABLE.
                if (!isLocalHost(target.getHost())) {
                    return fail(RESULT_NOT_REACHABLE, new java.net.UnknownHostException(target.getHost()
                            + " is not reachable: this build only contacts the local machine"), 0, 0);
                }
                connection = (HttpURLConnection) target.openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                // With preprocessRedirect off, the platform follows redirects itself and the
                // listener gets no connectionRedirect.
                connection.setInstanceFollowRedirects(!preprocessRedirect);
                for (Map.Entry<String, String> header : request.getHeadFields().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                // getResponseCode is what actually sends the request and reads the status line.
                int code = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                // A 3xx without Location, or one after the cap, falls through and is treated as
                // the final response.
                if (preprocessRedirect && code >= 300 && code < 400 && location != null && redirects < MAX_REDIRECTS) {
                    url = new URL(target, location).toString();
                    if (listener != null) {
                        listener.connectionRedirect(url);
                    }
                    connection.disconnect();
                    continue;
                }
                // Only this failure reports the real status code. Failures caught below report 0.
                if (listener != null && listener.isConnectionHeadsError(connection.getHeaderFields(), code)) {
                    return fail(RESULT_FAILED, new IOException("HTTP " + code + " for " + url), code, 0);
                }
                // For a status of 400 or more, HttpURLConnection's getInputStream throws, so an
                // error status the listener accepted still ends in the catch as RESULT_FAILED.
                long received = readBody(connection);
                if (listener != null) {
                    // The request is passed as the ref, and the priority is always 0.
                    listener.connectionEnd(new ConnectionEndInfo(code, received, null), request, 0);
                }
                return RESULT_OK;
            }
        } catch (Exception e) {
            // Any exception becomes RESULT_FAILED with status 0 and no byte count: a malformed
            // URL, a timeout, a read error, or one thrown by the listener or stream callback.
            return fail(RESULT_FAILED, e, 0, 0);
        } finally {
            if (connection != null) {
                // Disconnects the last opened connection on every exit path. Earlier hops were
                // disconnected before continuing.
                connection.disconnect();
            }
        }
    }

    private long readBody(HttpURLConnection connection) throws Exception {
        // The factory may wrap the raw stream, for example to limit bandwidth. The default returns
        // it unchanged.
        InputStream body = streamFactory.createInputStream(connection.getInputStream());
        try {
            if (streamReadCallback != null) {
                streamReadCallback.onResponse(body);
                // With a callback, bytes are not counted. The Content-Length header is returned
                // instead, which is -1 when the server sent none.
                return connection.getContentLength();
            }
            int total = connection.getContentLength();
            // The buffer is reused for every read, so a listener must copy the first n bytes
            // before returning.
            byte[] buffer = new byte[8192];
            long received = 0;
            int n;
            while ((n = body.read(buffer)) != -1) {
                received += n;
                if (listener != null && !listener.ignoreTotalResponseData()) {
                    // total is -1 when the length is unknown. Each call reports the running count
                    // and this chunk.
                    listener.connectionProgress((int) received, total, buffer, n);
                }
            }
            return received;
        } finally {
            // Closed even when the callback or listener throws.
            body.close();
        }
    }

    /**
     * Returns the given result code so that callers can write return fail(...). The listener
     * receives the error with the status and byte count passed in.
     */
    private int fail(int code, Exception error, int httpCode, long received) {
        lastErr = error;
        if (listener != null) {
            listener.connectionEnd(new ConnectionEndInfo(httpCode, received, error), request, 0);
        }
        return code;
    }

    private static boolean isLocalHost(String host) {
        if (host == null) {
            return false;
        }
        // Strips the brackets of an IPv6 literal, turning "[::1]" into "::1".
        String h = host.startsWith("[") && host.endsWith("]") ? host.substring(1, host.length() - 1) : host;
        if ("localhost".equalsIgnoreCase(h)) {
            return true;
        }
        if (!h.matches("[0-9.]+") && !h.contains(":")) {
            return false; // a name other than localhost: not resolved, so no lookup leaves the machine
        }
        try {
            return InetAddress.getByName(h).isLoopbackAddress();
        } catch (IOException e) {
            // A malformed literal makes getByName throw UnknownHostException, which counts as not
            // local.
            return false;
        }
    }
}
