/*
 * Downloads a barrage file into memory with OkHttp, saves the bytes through FileSaver into
 * saveDir, and accepts the result only if the saved file's MD5 matches the expected one. execute
 * first runs the inherited prepare, which builds the GET request with its query string and
 * headers, then queues the call. Each outcome goes to DownloadManager, which runs the callback on
 * the main thread. A call stopped by cancel is reported as onCanceled rather than onError.
 */
package com.sl.whale.component.download.download;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sl.whale.module.feed.barrage.downloader.file.FileMd5Checker;
import com.sl.whale.module.feed.barrage.downloader.file.FileSaver;
import com.sl.whale.module.feed.barrage.downloader.request.BarrageDownError;
import com.selvanix.music.util.logtrack.LogTrack;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class BarrageDownloadTask extends QueryDownloadTask {

    /**
     * Kept so cancel can stop the request; it is null until execute runs.
     */
    private Call call;
    private String saveDir;
    private String md5;
    /**
     * Filled in by saveResponseBody when it returns null, and appended to the save-failure
     * message.
     */
    private String errorMessage = "";

    BarrageDownloadTask(String url, Object tag, Map<String, String> params, Map<String, String> headers, String saveDir, String md5) {
        super(url, tag, params, headers);
        this.saveDir = saveDir;
        this.md5 = md5;
    }

    @Override
    public void execute(final DownloadCallback callback) {
        // Must run first, because it assigns request and appends the query to url.
        prepare(callback);
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // The transfer count passed here is 0, since the body is read in one piece.
                DownloadManager.getInstance().postFailure(url, request, e, call.isCanceled(), 0, callback);
            }

            @Override
            public void onResponse(@NonNull Call call, Response response) {
                try {

                    if (response == null) {
                        LogTrack.log("onResponse:response = null");
                        DownloadManager.getInstance().postFailure(url, request, new NullPointerException(), call.isCanceled(), 0, callback);
                        return;
                    }

                    int statusCode = response.code();

                    LogTrack.log("Url:" + url + "   ResponseCode:" + statusCode);
                    // Only 2xx codes reach the save step; other codes become an
                    // HttpDownloadException such as "download error:404-Not Found".
                    if (response.isSuccessful()) {
                        //写文件
                        String file = saveResponseBody(response);
                        // An empty path means the body was missing or could not be saved.
                        if (!TextUtils.isEmpty(file)) {
                            // The file is accepted only when its checksum equals the md5 given to
                            // the constructor; otherwise the mismatch error is reported even
                            // though the file was written.
                            if (FileMd5Checker.INSTANCE.checkMd5(file, md5)) {
                                DownloadManager.getInstance().postSuccess(url, file, callback, false);
                            } else {
                                DownloadManager.getInstance().postFailure(url, request, new HttpDownloadException(BarrageDownError.MD5_NOT_EQUAL.getMessage()), call.isCanceled(), 0, callback);
                            }
                        } else {
                            DownloadManager.getInstance().postFailure(url, request, new HttpDownloadException("save file Error:" + errorMessage), call.isCanceled(), 0, callback);
                        }
                    } else {
                        DownloadManager.getInstance().postFailure(url, request, new HttpDownloadException("download error:" + statusCode + "-" + response.message()), call.isCanceled(), 0, callback);
                    }

                } catch (Exception e) {
                    DownloadManager.getInstance().postFailure(url, request, e, call.isCanceled(), 0, callback);
                }
            }
        });
    }

    /**
     * 保存响应到文件
     *
     * @param response 请求结果
     */
    private String saveResponseBody(Response response) throws IOException {
        // Returns null with errorMessage set when there is no body; otherwise it reads the whole
        // body into a byte array and returns the path from FileSaver.
        ResponseBody body = response.body();
        String destPath = null;
        if (body == null) {
            errorMessage = "response body is null";
        } else {
            byte[] source = body.bytes();
            if (source == null) {
                errorMessage = "source is null";
            } else {
                destPath = FileSaver.INSTANCE.saveBytes(saveDir, source);
            }
        }
        return destPath;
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
        // If cancel runs before execute, call is null and nothing is stopped.
        super.cancel();
        if (call != null) {
            call.cancel();
        }
    }
}
