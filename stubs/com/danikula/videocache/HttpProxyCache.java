// Stand-in for the missing classes of AndroidVideoCache (com.danikula.videocache, a modified fork), which no registry
// here serves; the fork's LocalProxySelector, ProxyCacheClient and HttpListener are in src/main/java.
// Serves one source URL to the proxy's clients from its cache file, while a reader thread downloads the source
// into that file. A client waits for data not cached yet. This fork can hold the download back: with a
// percent (of the source length) and a max cache size (a read offset) set, it stops fetching once that far ahead.
package com.danikula.videocache;

import com.danikula.videocache.file.FileCache;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

class HttpProxyCache {
    private static final int BUFFER_SIZE = 8 * 1024;

    private final SourceInfo sourceInfo;
    private final FileCache cache;
    private final Object lock = new Object();
    private volatile CacheListener listener;
    private volatile Thread readerThread;
    private volatile boolean stopped;
    private volatile Throwable sourceError;
    private volatile long contentLength;
    private volatile String mime;
    private volatile float percent;
    private volatile long maxCacheSize;
    private volatile long neededOffset;
    private volatile int processingCount;
    private int percentsAvailable = -1;

    HttpProxyCache(SourceInfo sourceInfo, FileCache cache) {
        this.sourceInfo = sourceInfo;
        this.cache = cache;
        this.contentLength = sourceInfo.length;
        this.mime = sourceInfo.mime;
    }

    void setCacheListener(CacheListener cacheListener) {
        this.listener = cacheListener;
    }

    void setPercent(float percent) {
        this.percent = percent;
        wake();
    }

    void setMaxCacheSize(long size) {
        this.maxCacheSize = size;
        wake();
    }

    long getCachedLength() {
        return cache.available();
    }

    long getContentLength() {
        return Math.max(0, cache.isCompleted() ? cache.available() : contentLength);
    }

    boolean isProcessing() {
        return processingCount > 0 || (readerThread != null && readerThread.isAlive());
    }

    void processRequest(HttpRequest request, Socket socket) throws IOException, ProxyCacheException {
        synchronized (lock) {
            processingCount++;
        }
        try {
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            long offset = request.rangeOffset;
            // Every request here is served from the cache file, fed by the reader thread. The
            // public AndroidVideoCache handles one case differently: when the source length is
            // known and a range request starts more than a fifth of that length past the cached
            // data, it streams that request straight from the source without caching it.
            startReader();
            waitForSourceInfo();
            out.write(responseHeaders(request).getBytes("UTF-8"));
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = read(buffer, offset, buffer.length)) != -1) {
                out.write(buffer, 0, read);
                offset += read;
            }
            out.flush();
        } finally {
            synchronized (lock) {
                processingCount--;
            }
        }
    }

    private String responseHeaders(HttpRequest request) {
        long length = cache.isCompleted() ? cache.available() : contentLength;
        boolean lengthKnown = length >= 0;
        long contentSize = request.partial ? length - request.rangeOffset : length;
        StringBuilder headers = new StringBuilder();
        headers.append(request.partial ? "HTTP/1.1 206 PARTIAL CONTENT\n" : "HTTP/1.1 200 OK\n");
        headers.append("Accept-Ranges: bytes\n");
        if (lengthKnown) headers.append("Content-Length: ").append(contentSize).append('\n');
        if (lengthKnown && request.partial) {
            headers.append("Content-Range: bytes ").append(request.rangeOffset).append('-').append(length - 1)
                    .append('/').append(length).append('\n');
        }
        if (mime != null && !mime.isEmpty()) headers.append("Content-Type: ").append(mime).append('\n');
        headers.append('\n');
        return headers.toString();
    }

    private void waitForSourceInfo() throws ProxyCacheException {
        synchronized (lock) {
            while (contentLength < 0 && !cache.isCompleted() && readerThread != null && readerThread.isAlive()) {
                checkState();
                waitLock();
            }
        }
        checkState();
    }

    private int read(byte[] buffer, long offset, int length) throws ProxyCacheException {
        neededOffset = offset + length;
        wake();
        synchronized (lock) {
            while (!cache.isCompleted() && cache.available() < offset + length) {
                checkState();
                if (readerThread == null || !readerThread.isAlive()) {
                    if (contentLength >= 0 && cache.available() >= contentLength) break;
                    startReader();
                }
                waitLock();
            }
        }
        checkState();
        return cache.read(buffer, offset, length);
    }

    private void checkState() throws ProxyCacheException {
        if (stopped) throw new ProxyCacheException("Proxy cache of " + sourceInfo.url + " is shut down");
        Throwable error = sourceError;
        if (error != null) {
            sourceError = null;
            throw new ProxyCacheException("Error reading source " + sourceInfo.url, error);
        }
    }

    private void waitLock() throws ProxyCacheException {
        try {
            lock.wait(1000);
        } catch (InterruptedException e) {
            throw new ProxyCacheException("Waiting for source data is interrupted!", e);
        }
    }

    private void wake() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    private synchronized void startReader() {
        if (stopped || cache.isCompleted() || (readerThread != null && readerThread.isAlive())) return;
        readerThread = new Thread(this::readSource, "Source reader for " + sourceInfo.url);
        readerThread.setDaemon(true);
        readerThread.start();
    }

    private void readSource() {
        HttpUrlSource source = new HttpUrlSource(sourceInfo.url);
        try {
            long offset = cache.available();
            source.open(offset);
            if (source.length() >= 0) contentLength = source.length();
            if (source.mime() != null) mime = source.mime();
            wake();
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while (!stopped && (read = source.read(buffer)) != -1) {
                synchronized (lock) {
                    if (stopped) return;
                    cache.append(buffer, read);
                    lock.notifyAll();
                }
                offset += read;
                notifyCacheAvailable(offset);
                holdBack();
            }
            if (!stopped && (contentLength < 0 || cache.available() >= contentLength)) {
                cache.complete();
                contentLength = cache.available();
                notifyCacheAvailable(contentLength);
            }
        } catch (Throwable e) {
            if (!stopped) sourceError = e;
        } finally {
            source.close();
            wake();
        }
    }

    /** Waits while the download is ahead of both what a client asked for and the pre-cache window. */
    private void holdBack() throws InterruptedException {
        synchronized (lock) {
            while (!stopped) {
                float p = percent;
                long max = maxCacheSize;
                if (p <= 0 && max <= 0) return;
                long window = max + (contentLength > 0 ? (long) (p * contentLength) : 0);
                if (cache.available() < Math.max(neededOffset, window)) return;
                lock.wait(200);
            }
        }
    }

    private void notifyCacheAvailable(long cached) {
        int percents = contentLength > 0 ? (int) Math.min(100, cached * 100 / contentLength) : 100;
        if (percents == percentsAvailable) return;
        percentsAvailable = percents;
        CacheListener l = listener;
        if (l != null) l.onCacheAvailable(cache.getFile(), sourceInfo.url, percents, Math.max(0, contentLength));
    }

    void shutdown() {
        stopped = true;
        Thread reader = readerThread;
        if (reader != null) reader.interrupt();
        wake();
        try {
            cache.close();
        } catch (ProxyCacheException e) {
            // the file is closed all the same
        }
    }
}
