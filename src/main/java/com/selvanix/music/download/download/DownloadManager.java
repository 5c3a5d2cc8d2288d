/*
 * Runs each download as a task on a three-thread pool. download fixes the target path and queues
 * runTask, which either reports an existing file as a cache hit or streams the HTTP body into a
 * sibling .tmp file, checks its md5 and renames it over the target. Progress is posted to the main
 * thread for each chunk. The finish is reported first on the worker thread, then posted to the
 * main thread. Cancelling only sets the token's volatile flag, which the worker reads while
 * copying.
 */
package com.selvanix.music.download.download;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.selvanix.music.util.ContextUtil;
import com.selvanix.music.util.FileUtil;
import com.selvanix.music.util.logtrack.LogTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files over HTTP(S) on background threads. The file is written to "&lt;target&gt;.tmp" and
 * renamed when complete (and, when asked, its md5 matches). An existing target is reused (cache)
 * unless the config says overwrite.
 */
public class DownloadManager implements IDownloadService {

    private static final String TAG = "DownloadManager";
    private static final DownloadManager INSTANCE = new DownloadManager();

    /**
     * At most three downloads run at once; further tasks wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile OkHttpClient client;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** Sets the HTTP client (null: a default one). */
    public static void init(OkHttpClient client) {
        INSTANCE.client = client;
    }

    /**
     * Uses the client given to init, or builds a default with 15 s connect and 30 s read timeouts
     * and keeps it for later calls.
     */
    private OkHttpClient client() {
        OkHttpClient c = client;
        if (c == null) {
            c = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
            client = c;
        }
        return c;
    }

    static File target(String name, String url, DownloadConfig config) {
        String fileName = !TextUtils.isEmpty(name) ? name : Uri.lastSegment(url);
        if (config != null && !TextUtils.isEmpty(config.savePath)) {
            File f = new File(config.savePath);
            return f.isDirectory() ? new File(f, fileName) : f;
        }
        if (config != null && config.downloadDir != null) {
            return new File(config.downloadDir, fileName);
        }
        return new File(ContextUtil.getContext().getCacheDir(), "download/" + fileName);
    }

    @Override
    public DownloadToken download(String name, String url, String md5, DownloadListener listener, DownloadConfig config) {
        final DownloadConfig cfg = config != null ? config : new DownloadConfig();
        File file = target(name, url, cfg);
        final DownloadTask task = new DownloadTask(name, url, md5, file.getAbsolutePath(), listener, cfg);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runTask(task);
            }
        });
        // Returns before the download starts, with the file path already fixed.
        return task;
    }

    @Override
    public void cancelTask(DownloadToken token) {
        if (token != null) {
            token.canceled = true;
        }
    }

    /**
     * A file already at the target is a cache hit only when overwrite is off and the md5 matches
     * (or there is no md5 to check); otherwise it is downloaded again.
     */
    private void runTask(DownloadTask task) {
        long start = SystemClock.elapsedRealtime();
        File file = new File(task.getFilePath());
        if (file.exists() && !task.config.overwrite && md5Ok(task, file)) {
            finish(task, null, start, true);
            return;
        }
        File tmp = new File(file.getPath() + ".tmp");
        Throwable error = null;
        try {
            if (task.getUrl() == null) {
                throw new IOException("no url");
            }
            Request request = new Request.Builder().url(task.getUrl()).build();
            Response response = client().newCall(request).execute();
            try {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                ResponseBody body = response.body();
                if (body == null) {
                    throw new IOException("empty body");
                }
                // OkHttp reports -1 when the length is unknown, and that value is passed on as
                // total.
                int total = (int) body.contentLength();
                File parent = tmp.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                InputStream in = body.byteStream();
                OutputStream out = new FileOutputStream(tmp);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    int done = 0;
                    // Cancellation is noticed only after a chunk arrives. It surfaces as an
                    // IOException and takes the same path as any other failure.
                    while ((n = in.read(buf)) > 0) {
                        if (task.canceled) {
                            throw new IOException("canceled");
                        }
                        out.write(buf, 0, n);
                        done += n;
                        progress(task, total, done);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } finally {
                response.close();
            }
            // The md5 is checked on the .tmp file before the target is removed, so a bad download
            // leaves an existing target untouched.
            if (!md5Ok(task, tmp)) {
                throw new IOException("md5 mismatch");
            }
            FileUtil.delete(file);
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot move to " + file);
            }
        } catch (Throwable t) {
            error = t;
            tmp.delete();
            LogTrack.error(TAG, "download " + task.getUrl() + " failed: " + t);
        }
        finish(task, error, start, false);
    }

    /**
     * True when checking is off or no md5 was given. Otherwise the two values are compared
     * ignoring case, and a null computed digest counts as a mismatch.
     */
    private static boolean md5Ok(DownloadTask task, File file) {
        if (!task.config.checkMd5 || TextUtils.isEmpty(task.md5)) {
            return true;
        }
        String actual = FileUtil.getMd5(file);
        return actual != null && actual.equalsIgnoreCase(task.md5);
    }

    /**
     * Called once per chunk read (up to 8 KiB), and each call posts a main-thread message. The
     * cast selects the DownloadToken overload, so both forms are told.
     */
    private void progress(final DownloadTask task, final int total, final int current) {
        final DownloadListener l = task.listener;
        if (l == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                l.onProgress((DownloadToken) task, total, current);
                l.onProgress(task, total, current);
            }
        });
    }

    /**
     * cost is measured from the start of runTask, so it covers the cache check and the whole
     * transfer. The background callbacks run synchronously on the worker before the main-thread
     * post is queued.
     */
    private void finish(final DownloadTask task, final Throwable error, long start, final boolean cache) {
        final DownloadListener l = task.listener;
        final long cost = SystemClock.elapsedRealtime() - start;
        if (l == null) {
            return;
        }
        l.onFinishedInBackground((DownloadToken) task, error, cost, cache);
        l.onFinishedInBackground(task, error, cost, cache);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                l.onDownloadFinished((DownloadToken) task, error, cost, cache);
                l.onDownloadFinished(task, error, cost, cache);
            }
        });
    }

    /** URL helpers. */
    static final class Uri {
        static String lastSegment(String url) {
            if (url == null) {
                return "download";
            }
            String path = url;
            int q = path.indexOf('?');
            if (q >= 0) {
                path = path.substring(0, q);
            }
            int slash = path.lastIndexOf('/');
            String s = slash >= 0 ? path.substring(slash + 1) : path;
            return s.isEmpty() ? "download" : s;
        }
    }
}
