/*
 * Downloads a URL to saveDir/fileName with OkHttp, streaming the body into fileName.tmp and
 * renaming it once complete. If the final file already exists with more than 10 bytes, the network
 * is skipped and success is reported with fromCache set. Progress reaches the callback on the main
 * thread through the manager's Handler, while success and failure go through DownloadManager. On
 * failure, the byte count reported is the size of the temp file.
 */
package com.sl.whale.component.download.download;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.selvanix.music.util.FileUtil;
import com.selvanix.music.util.logtrack.LogTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloadTask extends QueryDownloadTask {
    private Call call;
    private String saveDir;
    private String fileName;

    FileDownloadTask(String url, Object tag, Map<String, String> params, Map<String, String> headers, String fileName, String saveDir) {
        super(url, tag, params, headers);
        this.fileName = fileName;
        this.saveDir = saveDir;
    }

    @Override
    public void execute(final DownloadCallback callback) {
        prepare(callback);
        // prepare has already run, so url carries the query string even when the cached file is
        // used.
        File dir = new File(saveDir);
        final File target = new File(dir, fileName);
        // An existing 11-byte file counts as complete and is returned without any request; a file
        // of 10 bytes or less is downloaded again.
        if (target.exists() && target.isFile() && target.length() > 10) {
            // onProgress runs in this posted task, then postSuccess posts onSuccess and onFinish
            // as a later main-thread task.
            manager.getHandler().post(() -> {
                callback.onProgress(url, 1.0f, target.length(), target.length());
                DownloadManager.getInstance().postSuccess(url, target.getAbsolutePath(), callback, true);
            });
        } else {
            call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    notifyFailure(target, call, e, callback, "onFailure:", manager, request);
                }

                @Override
                public void onResponse(@NonNull Call call, Response response) {
                    // Read before the try so the length can be appended to the message of any
                    // exception below.
                    String contentLength = response.headers().get("Content-Length");
                    try {

                        if (response == null) {
                            LogTrack.log("onResponse:response = null");
                            notifyFailure(target, call, new NullPointerException(), callback, "onResponse   onFailure:", DownloadManager.getInstance(), response.request());
                            return;
                        }

                        int statusCode = response.code();

                        LogTrack.log("Url:" + url + "   ResponseCode:" + statusCode);
                        if (response.isSuccessful()) {
                            //写文件
                            String tempFileName = writeResponseToFile(response, callback);
                            // The returned path ends in ".tmp"; stripping the suffix turns
                            // "/d/a.mp3.tmp" into "/d/a.mp3", the path then passed to onSuccess.
                            if (!TextUtils.isEmpty(tempFileName) && tempFileName.endsWith(".tmp")) {
                                File targetFile = new File(tempFileName);
                                tempFileName = tempFileName.substring(0, tempFileName.length() - ".tmp".length());
                                targetFile.renameTo(new File(tempFileName));
                            }
                            DownloadManager.getInstance().postSuccess(url, tempFileName, callback, false);
                        } else {
                            notifyFailure(target, call, new HttpDownloadException("download error:" + statusCode + "-" + response.message()), callback, "onResponse   onFailure:", DownloadManager.getInstance(), response.request());
                        }

                    } catch (Exception e) {
                        // Wrapped so the message gains the Content-Length header, for example "...
                        // contentLength:1048576".
                        notifyFailure(target, call, new Exception(e.getMessage() + " contentLength:" + contentLength, e), callback, "onResponse   onFailure:", DownloadManager.getInstance(), response.request());
                    }
                }
            });
        }
    }

    /**
     * When the call was cancelled, the final file is deleted and onCanceled is reported; otherwise
     * onError receives the temp file's size.
     */
    private void notifyFailure(File target, @NonNull Call call, Exception e, DownloadCallback callback, String stage, DownloadManager manager, Request request) {
        if (call.isCanceled()) {
            FileUtil.delete(target);
        }
        manager.postFailure(url, request, e, call.isCanceled(), getTempFileLength(target), callback);
    }

    /**
     * The size is read from fileName.tmp, and File.length reports 0 if that file does not exist.
     * The final target file is then deleted, while the temp file is left in place.
     */
    private long getTempFileLength(File target) {
        long tempFileLenth = 0;
        try {
            String tempPath = target.getAbsolutePath() + ".tmp";
            File tempFile = new File(tempPath);
            tempFileLenth = tempFile.length();
        } catch (Exception e) {
        }
        FileUtil.delete(target);
        return tempFileLenth;
    }

    private String writeResponseToFile(Response response, DownloadCallback callback) throws Exception {
        InputStream input = null;
        byte[] buf = new byte[20 * 1024];
        FileOutputStream output = null;
        long downloadCount = 0;
        // OkHttp reports -1 when the length is unknown.
        long targetFileLength = response.body().contentLength();
        try {
            input = response.body().byteStream();

            File dir = new File(saveDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File temp = new File(dir, fileName + ".tmp");

            // A temp file whose size equals the announced length is treated as finished from an
            // earlier attempt: nothing is read, progress 1.0 is posted and its path is returned.
            if (temp.exists() && temp.isFile() && temp.length() > 10 && temp.length() == targetFileLength) {
                manager.getHandler().post(() -> callback.onProgress(url, 1.0f, targetFileLength, targetFileLength));
            } else {
                if (temp.exists()) {
                    FileUtil.delete(temp);
                }
                // The old temp file was deleted just above, so append mode still starts from an
                // empty file.
                output = new FileOutputStream(temp, true);

                int len = 0;
                // Stops at the announced length or at end of stream; with a length of -1 the count
                // never matches, so reading continues to the end. Progress is count over length:
                // 20480 of 81920 bytes gives 0.25.
                while (downloadCount != targetFileLength && (len = input.read(buf)) != -1) {
                    downloadCount += len;
                    output.write(buf, 0, len);
                    if (callback != null) {
                        // Copied into a local so the posted lambda sees the count at this
                        // iteration, not a later one.
                        long finalDowloadCount = downloadCount;

                        manager.getHandler().post(() -> callback.onProgress(url, 1.0f * finalDowloadCount / targetFileLength, targetFileLength, finalDowloadCount));
                    }
                }
                output.flush();
            }

            return temp.getAbsolutePath();
        } finally {
            // Both streams are closed in every case, and close errors are ignored so they cannot
            // replace the real result or exception.
            try {
                if (input != null) input.close();
            } catch (IOException ignored) {
            }
            try {
                if (output != null) output.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    protected Request buildRequest() {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can not be empty!");
        }
        url = appendQuery(url, this.params);
        Request.Builder builder = new Request.Builder();
        addHeaders(builder, this.headers);
        builder.url(url).tag(tag);
        return builder.build();
    }

    @Override
    public void cancel() {
        super.cancel();
        if (call != null) {
            call.cancel();
        }
    }
}
