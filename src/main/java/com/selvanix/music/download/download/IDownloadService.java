/*
 * Starting a download returns a token that cancelTask later takes to stop it.
 */
package com.selvanix.music.download.download;

/** Downloads files. */
public interface IDownloadService {
    DownloadToken download(String name, String url, String md5, DownloadListener listener, DownloadConfig config);

    void cancelTask(DownloadToken token);
}
