package com.selvanix.music.download.download;

import java.io.File;

/**
 * Where and how to download: the target path (savePath, else downloadDir/name, else the app's
 * cache dir), whether an existing file is replaced, and whether the md5 is checked.
 */
public class DownloadConfig {
    boolean backgroundDownload;
    boolean checkMd5 = true;
    File downloadDir;
    boolean notifyOnComplete;
    boolean overwrite;
    boolean resumeSupported;
    String savePath;
    boolean silent;

    public DownloadConfig setBackgroundDownload(boolean background) {
        this.backgroundDownload = background;
        return this;
    }

    public DownloadConfig setCheckMd5(boolean checkMd5) {
        this.checkMd5 = checkMd5;
        return this;
    }

    public DownloadConfig setDownloadDir(File dir) {
        this.downloadDir = dir;
        return this;
    }

    public DownloadConfig setNotifyOnComplete(boolean notify) {
        this.notifyOnComplete = notify;
        return this;
    }

    public DownloadConfig setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
        return this;
    }

    public DownloadConfig setOverwriteExisting(boolean overwrite) {
        return setOverwrite(overwrite);
    }

    public DownloadConfig setResumeSupported(boolean resume) {
        this.resumeSupported = resume;
        return this;
    }

    /** A full file path, or a directory (then the file keeps its name). */
    public DownloadConfig setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public DownloadConfig setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }
}
