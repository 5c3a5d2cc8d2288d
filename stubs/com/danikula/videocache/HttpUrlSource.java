// Stand-in for the missing classes of AndroidVideoCache (com.danikula.videocache, a modified fork), which no registry
// here serves; the fork's LocalProxySelector, ProxyCacheClient and HttpListener are in src/main/java.
// Reads a source URL over HTTP from a byte offset (Range request), following redirects.
package com.danikula.videocache;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class HttpUrlSource {
    private static final int MAX_REDIRECTS = 5;

    private final String url;
    private HttpURLConnection connection;
    private InputStream inputStream;
    private long length = -1;
    private String mime;

    HttpUrlSource(String url) {
        this.url = url;
    }

    void open(long offset) throws ProxyCacheException {
        try {
            String current = url;
            int redirects = 0;
            while (true) {
                connection = (HttpURLConnection) new URL(current).openConnection();
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(10_000);
                connection.setReadTimeout(10_000);
                if (offset > 0) connection.setRequestProperty("Range", "bytes=" + offset + "-");
                int code = connection.getResponseCode();
                // This stub also follows 307 and 308 redirects, while the public AndroidVideoCache
                // follows only 301, 302 and 303.
                if (code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP
                        || code == HttpURLConnection.HTTP_SEE_OTHER || code == 307 || code == 308) {
                    current = new URL(new URL(current), connection.getHeaderField("Location")).toString();
                    connection.disconnect();
                    if (++redirects > MAX_REDIRECTS) throw new ProxyCacheException("Too many redirects: " + redirects);
                    continue;
                }
                if (code >= 400) throw new ProxyCacheException("Error fetching " + url + ": HTTP " + code);
                long contentLength = connection.getContentLength();
                length = contentLength < 0 ? -1 : (code == HttpURLConnection.HTTP_PARTIAL ? contentLength + offset : contentLength);
                // In this stub a 200 reply to a range request fails. The public AndroidVideoCache
                // instead takes that reply's Content-Length as the source length and reads the
                // body.
                if (code != HttpURLConnection.HTTP_PARTIAL && offset > 0) {
                    throw new ProxyCacheException("Source " + url + " ignored the range request");
                }
                mime = connection.getContentType();
                inputStream = new BufferedInputStream(connection.getInputStream(), 8192);
                return;
            }
        } catch (IOException e) {
            throw new ProxyCacheException("Error opening connection for " + url + " with offset " + offset, e);
        }
    }

    long length() {
        return length;
    }

    String mime() {
        return mime;
    }

    int read(byte[] buffer) throws ProxyCacheException {
        try {
            return inputStream.read(buffer, 0, buffer.length);
        } catch (IOException e) {
            throw new ProxyCacheException("Error reading data from " + url, e);
        }
    }

    void close() {
        if (connection != null) connection.disconnect();
    }
}
