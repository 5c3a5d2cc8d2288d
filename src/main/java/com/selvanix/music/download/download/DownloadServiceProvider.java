/*
 * Hands out the one shared DownloadManager as the app's download service.
 */
package com.selvanix.music.download.download;

/** The app's download service. */
public class DownloadServiceProvider {
    public static IDownloadService getService() {
        return DownloadManager.getInstance();
    }
}
