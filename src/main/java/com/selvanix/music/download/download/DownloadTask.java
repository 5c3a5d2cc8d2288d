/*
 * Extends the token with the request's name, expected md5, config and listener. DownloadManager
 * reads the package-private fields directly while the task runs.
 */
package com.selvanix.music.download.download;

/** A running download with its name, expected md5 and config. */
public class DownloadTask extends DownloadToken {
    final String name;
    final String md5;
    final DownloadConfig config;
    final DownloadListener listener;

    DownloadTask(String name, String url, String md5, String filePath, DownloadListener listener, DownloadConfig config) {
        super(url, filePath);
        this.name = name;
        this.md5 = md5;
        this.listener = listener;
        this.config = config;
    }

    public String getName() {
        return name;
    }

    public String getMd5() {
        return md5;
    }
}
