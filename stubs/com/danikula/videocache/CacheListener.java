// Stand-in for the missing classes of AndroidVideoCache (com.danikula.videocache, a modified fork), which no registry
// here serves; the fork's LocalProxySelector, ProxyCacheClient and HttpListener are in src/main/java.
// Told how much of a URL's file is cached. In this fork the four-argument form also carries the source length.
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    default void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
    }

    void onCacheAvailable(File cacheFile, String url, int percentsAvailable, long totalCacheBytes);
}
