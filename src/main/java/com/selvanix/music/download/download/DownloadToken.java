package com.selvanix.music.download.download;

/** A started download: where its file goes. */
public class DownloadToken {
    protected final String url;
    protected final String filePath;
    protected volatile boolean canceled;

    public DownloadToken(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    /** The downloaded file (set once the download started). */
    public String getFilePath() {
        return filePath;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
