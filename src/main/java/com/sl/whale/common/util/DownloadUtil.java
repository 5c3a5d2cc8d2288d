/*
 * Downloads a URL into dir/name in the background and reports progress, completion or failure to a
 * DownloadListener. A static map keyed by URL marks downloads in flight, so a second call for the
 * same URL while one runs starts no new download and gets no callbacks on its listener. The file
 * is fetched under name + "_temp" and renamed to name on success. If dir/name already exists, the
 * listener is told at once with fromCache true and time 0.
 */
package com.sl.whale.common.util;

import android.os.SystemClock;
import android.text.TextUtils;

import com.selvanix.music.download.download.DownloadConfig;
import com.selvanix.music.download.download.DownloadServiceProvider;
import com.selvanix.music.download.download.DownloadTask;
import com.selvanix.music.download.download.IDownloadService;
import com.selvanix.music.util.logtrack.LogTrack;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadUtil {

    /**
     * Maps a URL to a flag; callbacks reach the listener only while the flag is true, and the
     * entry is removed when its download finishes.
     */
    private static final ConcurrentHashMap<String, Boolean> downloadingUrls = new ConcurrentHashMap<>();

    /**
     * 后台下载到指定目录
     */
    public void download(final String url, final String dir, final String name, final DownloadListener listener) {
        LogTrack.logWithTag("DownloadUtil", "download , name--> " + name + " url--> " + url);
        final File file = new File(dir, name);
        // The existence check uses only dir and name, so any file already at that path counts as
        // done whatever the url.
        if (isExistingFile(file)) {
            LogTrack.logWithTag("DownloadUtil", "has downloaded : " + name);
            listener.onFinish(file.getAbsolutePath(), true, 0);
        } else if (!downloadingUrls.containsKey(url)) {
            downloadingUrls.put(url, true);
            final long start = SystemClock.elapsedRealtime();
            IDownloadService downloadService = DownloadServiceProvider.getService();
            DownloadConfig downloadConfig = new DownloadConfig();
            downloadConfig.setSilent(true);
            downloadConfig.setDownloadDir(new File(dir));
            downloadConfig.setOverwrite(true);
            // The temp name keeps dir/name absent until the rename below, so the existence check
            // above never sees an unrenamed download.
            downloadService.download(name + "_temp", url, "",
                    new com.selvanix.music.download.download.DownloadListener() {
                        @Override
                        public void onProgress(DownloadTask task, int all, int current) {
                            if (downloadingUrls.containsKey(url) && downloadingUrls.get(url)) {
                                // Progress is current divided by all as a float; for example, 512
                                // of 2048 gives 0.25.
                                listener.onProgress(((float) current) / all);
                            }
                        }

                        @Override
                        public void onDownloadFinished(DownloadTask task, Throwable error, long cost, boolean cache) {
                            String filePath = task.getFilePath();
                            LogTrack.logWithTag("DownloadUtil", "onDownloadFinished : " + filePath);
                            // The entry is removed in both branches so the URL can be downloaded
                            // again, but only a true flag lets the result reach the listener.
                            if (downloadingUrls.containsKey(url) && downloadingUrls.get(url)) {
                                downloadingUrls.remove(url);
                                if (TextUtils.isEmpty(filePath)) {
                                    listener.onFailed();
                                } else {
                                    File tempFile = new File(filePath);
                                    File realFile = new File(dir, name);
                                    if (tempFile.renameTo(realFile)) {
                                        // Milliseconds since the request, measured with
                                        // elapsedRealtime so changes to the wall clock do not
                                        // affect it.
                                        int cost_ = (int) (SystemClock.elapsedRealtime() - start);
                                        listener.onFinish(realFile.getAbsolutePath(), false, cost_);
                                    } else {
                                        tempFile.delete();
                                        listener.onFailed();
                                    }
                                }
                            } else {
                                downloadingUrls.remove(url);
                            }
                        }

                        @Override
                        public void onFinishedInBackground(DownloadTask task, Throwable error, long cost, boolean cache) {

                        }
                    }, downloadConfig);
        } else if (!downloadingUrls.get(url)) {
            // 将标记恢复
            downloadingUrls.put(url, true);
        }
    }

    private boolean isExistingFile(File file) {
        return file.exists() && file.isFile();
    }

    public interface DownloadListener {

        void onProgress(float progress);

        void onFinish(String whaleFile, boolean fromCache, int downloadTime);

        void onFailed();
    }

}
