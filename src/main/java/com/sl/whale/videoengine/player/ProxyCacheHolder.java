/*
 * Keeps one process-wide HTTP caching proxy that init builds on first call and that all players
 * share. getInstance returns null until init has run, so players created earlier play without a
 * cache. Later init calls keep the first server.
 */
package com.sl.whale.videoengine.player;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.Md5FileNameGenerator;

public class ProxyCacheHolder {

    private volatile static HttpProxyCacheServer proxyServer;

    public static void init(Context context) {
        if (proxyServer == null) {
            proxyServer = createProxyServer(context);
        }
    }

    public static HttpProxyCacheServer getInstance() {
        return proxyServer;
    }

    private static HttpProxyCacheServer createProxyServer(Context context) {
        // Cache files are named from an MD5 of their URL.
        return new HttpProxyCacheServer.Builder(context)
                .fileNameGenerator(new Md5FileNameGenerator())
                .build();
    }
}
