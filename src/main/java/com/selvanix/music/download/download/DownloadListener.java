package com.selvanix.music.download.download;

/**
 * Told about a download: progress (bytes so far of all), and the finish (error null on success;
 * cost in ms; cache true when the file was already there) — once on the main thread
 * (onDownloadFinished) and once on the download thread (onFinishedInBackground). Listeners override
 * either the {@link DownloadToken} or the {@link DownloadTask} forms; each is told both.
 */
public interface DownloadListener {
    default void onProgress(DownloadToken token, int total, int current) {
    }

    default void onDownloadFinished(DownloadToken token, Throwable error, long cost, boolean cache) {
    }

    default void onFinishedInBackground(DownloadToken token, Throwable error, long cost, boolean cache) {
    }

    default void onProgress(DownloadTask task, int total, int current) {
    }

    default void onDownloadFinished(DownloadTask task, Throwable error, long cost, boolean cache) {
    }

    default void onFinishedInBackground(DownloadTask task, Throwable error, long cost, boolean cache) {
    }
}
