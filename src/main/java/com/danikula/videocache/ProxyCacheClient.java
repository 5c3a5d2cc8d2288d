/*
 * Shares one HttpProxyCache for a url among the sockets that request it. The cache is created on
 * first use and shut down when the last active request finishes. processRequest brackets each
 * request with acquire and release, and clientCount counts the requests between them. Cache
 * progress goes to ListenerHandler, which reposts it to the main thread and hands it to every
 * listener in the list that addListener and removeListener edit.
 */
package com.danikula.videocache;

import static com.danikula.videocache.Preconditions.checkNotNull;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.danikula.videocache.file.FileCache;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

final class ProxyCacheClient {

    private final String url;
    /**
     * This is volatile because the getters read it without the lock that acquire and release hold
     * while replacing it. While it is null the getters return 0 or do nothing.
     */
    private volatile HttpProxyCache proxyCache;
    /**
     * The same list instance is handed to ListenerHandler, so later adds and removes reach it.
     * Copy-on-write lets handleMessage iterate while another thread edits the list.
     */
    private final List<CacheListener> listeners = new CopyOnWriteArrayList<>();
    private final Config config;
    private final AtomicInteger clientCount = new AtomicInteger(0);
    private final CacheListener cacheListener;

    public ProxyCacheClient(String url, Config sourceInfoStorage) {
        this.url = checkNotNull(url);
        this.config = checkNotNull(sourceInfoStorage);
        this.cacheListener = new ListenerHandler(url, listeners);
    }

    public void processRequest(HttpRequest request, Socket socket) throws ProxyCacheException, IOException {
        acquire();
        try {
            // acquire sits outside the try, so a failure to create the cache leaves the count
            // untouched. Once inside the try, release always pairs with this increment.
            clientCount.incrementAndGet();
            proxyCache.processRequest(request, socket);
        } finally {
            release();
        }
    }

    public void setPercent(float percent) {
        if (proxyCache != null) {
            proxyCache.setPercent(percent);
        }
    }

    public void setMaxCacheSize(long size) {
        if (proxyCache != null) {
            proxyCache.setMaxCacheSize(size);
        }
    }

    public long getCachedLength() {
        return proxyCache != null ? proxyCache.getCachedLength() : 0;
    }

    public long getContentLength() {
        return proxyCache != null ? proxyCache.getContentLength() : 0;
    }

    private synchronized void acquire() throws ProxyCacheException {
        proxyCache = proxyCache == null ? createProxyCache() : proxyCache;
    }

    private synchronized void release() {
        // When the last request ends, the cache is shut down and dropped, so the next request
        // builds a fresh one through createProxyCache.
        if (clientCount.decrementAndGet() <= 0) {
            proxyCache.shutdown();
            proxyCache = null;
        }
    }

    public void addListener(CacheListener cacheListener) {
        this.listeners.add(cacheListener);
    }

    public void removeListener(CacheListener cacheListener) {
        this.listeners.remove(cacheListener);
    }

    /**
     * The cache listener is detached before shutdown so no further progress is delivered. Zeroing
     * the count means a later processRequest starts a new cache.
     */
    public void shutdown() {
        listeners.clear();
        if (proxyCache != null) {
            proxyCache.setCacheListener(null);
            proxyCache.shutdown();
            proxyCache = null;
        }
        clientCount.set(0);
    }

    public boolean isProcessing() {
        return proxyCache != null && proxyCache.isProcessing();
    }

    public int getClientCount() {
        return clientCount.get();
    }

    private HttpProxyCache createProxyCache() throws ProxyCacheException {
        // Each cache is built from the length, mime and disk usage held in config, and
        // config.get(url) gives the file for this url.
        SourceInfo sourceInfo = new SourceInfo(url, config.length, config.mime);
        FileCache cache = new FileCache(config.get(url), config.diskUsage);
        HttpProxyCache httpProxyCache = new HttpProxyCache(sourceInfo, cache);
        httpProxyCache.setCacheListener(cacheListener);
        return httpProxyCache;
    }

    // Forwards cache progress to the registered listeners on the main thread
    private static final class ListenerHandler extends Handler implements CacheListener {
        private final List<CacheListener> listeners;
        private final String url;

        public ListenerHandler(String url, List<CacheListener> listeners) {
            // Binding to the main looper makes handleMessage, and so every listener callback, run
            // on the main thread.
            super(Looper.getMainLooper());
            this.url = url;
            this.listeners = listeners;
        }

        @Override
        public void onCacheAvailable(File cacheFile, String url, int percentsAvailable, long totalCacheBytes) {
            Message message = obtainMessage();
            message.arg1 = percentsAvailable;
            // A Message carries two ints and one object, so the byte total is cast into arg2 and
            // the file travels in obj.
            message.arg2 = (int) totalCacheBytes;
            message.obj = cacheFile;
            sendMessage(message);
        }

        @Override
        public void handleMessage(Message msg) {
            for (CacheListener cacheListener : listeners) {
                cacheListener.onCacheAvailable((File) msg.obj, url, msg.arg1, msg.arg2);
            }
        }
    }
}
