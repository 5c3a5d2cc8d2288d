// Stand-in for the missing classes of AndroidVideoCache (com.danikula.videocache, a modified fork), which no registry
// here serves; the fork's LocalProxySelector, ProxyCacheClient and HttpListener are in src/main/java.
// A local HTTP server on 127.0.0.1 (a free port) that proxies a source URL: getProxyUrl() gives the local URL
// for a source URL (or the cached file's URI once fully cached), and each request to it is served from the
// URL's cache file while the file is being downloaded (see HttpProxyCache).
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.danikula.videocache.file.DiskUsage;
import com.danikula.videocache.file.FileNameGenerator;
import com.danikula.videocache.file.Md5FileNameGenerator;
import com.danikula.videocache.file.TotalSizeLruDiskUsage;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static com.danikula.videocache.Preconditions.checkNotNull;

public class HttpProxyCacheServer {
    private static final String PROXY_HOST = "127.0.0.1";
    private static final long DEFAULT_MAX_SIZE = 512 * 1024 * 1024;

    private final Object clientsLock = new Object();
    private final ExecutorService socketProcessor = Executors.newFixedThreadPool(8);
    private final Map<String, ProxyCacheClient> clients = new ConcurrentHashMap<>();
    private final ServerSocket serverSocket;
    private final int port;
    private final Thread waitConnectionThread;
    private final Config config;
    private volatile HttpListener httpListener;

    private HttpProxyCacheServer(Config config) {
        this.config = checkNotNull(config);
        try {
            InetAddress inetAddress = InetAddress.getByName(PROXY_HOST);
            this.serverSocket = new ServerSocket(0, 8, inetAddress);
            this.port = serverSocket.getLocalPort();
            LocalProxySelector.installAsDefault(PROXY_HOST, port);
            this.waitConnectionThread = new Thread(this::waitForRequest, "Video cache proxy");
            this.waitConnectionThread.setDaemon(true);
            this.waitConnectionThread.start();
        } catch (IOException e) {
            socketProcessor.shutdown();
            throw new IllegalStateException("Error starting local proxy server", e);
        }
    }

    /**
     * Once a URL is not fully cached, this always returns the local proxy URL. The public
     * AndroidVideoCache first pings its own server and returns the source URL unchanged when the
     * ping fails; this stub sends no ping and answers none.
     */
    public String getProxyUrl(String url) {
        if (isCached(url)) {
            File cacheFile = getCacheFile(url);
            config.diskUsage.touch(cacheFile);
            return Uri.fromFile(cacheFile).toString();
        }
        try {
            return "http://" + PROXY_HOST + ":" + port + "/" + URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Error encoding url", e);
        }
    }

    public void setHttpListener(HttpListener listener) {
        this.httpListener = listener;
    }

    public void registerCacheListener(CacheListener cacheListener, String url) {
        checkNotNull(cacheListener);
        checkNotNull(url);
        getClient(url).addListener(cacheListener);
    }

    public void unregisterCacheListener(CacheListener cacheListener) {
        checkNotNull(cacheListener);
        for (ProxyCacheClient client : clients.values()) {
            client.removeListener(cacheListener);
        }
    }

    /** True when the whole source is in its cache file. */
    public boolean isCached(String url) {
        return getCacheFile(checkNotNull(url, "Url can't be null!")).exists();
    }

    /** True when any part of the source is cached. */
    public boolean hasCache(String url) {
        return isCached(url) || partialFile(getCacheFile(url)).length() > 0;
    }

    /** The completed cache file of url (it exists once the whole source is cached). */
    public File getCacheFile(String url) {
        return config.get(url);
    }

    public long getCachedLength(String url) {
        ProxyCacheClient client = clients.get(url);
        if (client != null && client.getCachedLength() > 0) return client.getCachedLength();
        File file = getCacheFile(url);
        return file.exists() ? file.length() : partialFile(file).length();
    }

    public long getContentLength(String url) {
        ProxyCacheClient client = clients.get(url);
        if (client != null && client.getContentLength() > 0) return client.getContentLength();
        File file = getCacheFile(url);
        return file.exists() ? file.length() : 0;
    }

    public void setPercent(String url, float percent) {
        getClient(url).setPercent(percent);
    }

    public void setMaxCacheSize(String url, long size) {
        getClient(url).setMaxCacheSize(size);
    }

    /** Stops downloading url and drops its listeners. */
    public void stopCache(String url) {
        if (url == null) return;
        synchronized (clientsLock) {
            ProxyCacheClient client = clients.remove(url);
            if (client != null) client.shutdown();
        }
    }

    public void shutdown() {
        synchronized (clientsLock) {
            for (ProxyCacheClient client : clients.values()) client.shutdown();
            clients.clear();
        }
        waitConnectionThread.interrupt();
        try {
            if (!serverSocket.isClosed()) serverSocket.close();
        } catch (IOException e) {
            onError(e);
        }
        socketProcessor.shutdown();
    }

    private static File partialFile(File file) {
        return new File(file.getParentFile(), file.getName() + com.danikula.videocache.file.FileCache.TEMP_POSTFIX);
    }

    private ProxyCacheClient getClient(String url) {
        synchronized (clientsLock) {
            ProxyCacheClient client = clients.get(url);
            if (client == null) {
                client = new ProxyCacheClient(url, config);
                clients.put(url, client);
            }
            return client;
        }
    }

    private void waitForRequest() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                final Socket socket = serverSocket.accept();
                socketProcessor.submit(() -> processSocket(socket));
            }
        } catch (IOException e) {
            if (!serverSocket.isClosed()) onError(e);
        }
    }

    private void processSocket(Socket socket) {
        try {
            HttpRequest request = HttpRequest.read(socket.getInputStream());
            String url = URLDecoder.decode(request.uri, "utf-8");
            getClient(url).processRequest(request, socket);
        } catch (ProxyCacheException | IOException | RuntimeException e) {
            onError(e);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    private void onError(Throwable e) {
        HttpListener listener = httpListener;
        if (listener != null) listener.onError(String.valueOf(e.getMessage()));
    }

    /**
     * This builder fixes the disk-usage policy to a 512 MB total-size LRU and the cache folder to
     * video-cache. The public Builder can also set cacheDirectory, maxCacheSize and
     * maxCacheFilesCount.
     */
    public static final class Builder {
        private final File cacheRoot;
        private FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
        private DiskUsage diskUsage = new TotalSizeLruDiskUsage(DEFAULT_MAX_SIZE);

        public Builder(Context context) {
            File dir = context.getExternalCacheDir();
            if (dir == null) dir = context.getCacheDir();
            this.cacheRoot = new File(dir, "video-cache");
        }

        public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = checkNotNull(fileNameGenerator);
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(new Config(cacheRoot, fileNameGenerator, diskUsage));
        }
    }
}
