/*
 * Base of every download task: it holds the URL, tag, query parameters, headers and built request,
 * and takes the shared client from DownloadManager. Subclasses supply the body and the request.
 * prepare must run before any call is made, since it is what fills request. Both build methods of
 * the nested builder construct a task and start it at once.
 */
package com.sl.whale.component.download.download;

import com.sl.whale.manager.init.BaseApplication;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class DownloadTask {
    /**
     * Initialized when the task is created, so each task reuses the singleton's client.
     */
    DownloadManager manager = DownloadManager.getInstance();
    OkHttpClient client = manager.getClient();

    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    Map<String, String> headers;
    protected Request request;

    private RequestBody requestBody;

    DownloadTask(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
    }

    protected abstract Request buildRequest();

    protected abstract RequestBody buildBody();

    /**
     * 统一预处理
     */
    void prepare(final DownloadCallback callback) {
        // Body first, then request, so a request builder could use the prepared body; request
        // stays null until this runs.
        requestBody = buildBody();
        requestBody = applyBody(requestBody, callback);
        request = buildRequest();
    }

    /**
     * Both branches return the argument unchanged.
     */
    private RequestBody applyBody(RequestBody requestBody, final DownloadCallback callback) {
        if (requestBody == null) {
            return requestBody;
        }
        return requestBody;
    }

    /**
     * Default path: hands the request to enqueue2 with the url as tag, so the response is read as
     * text or parsed JSON rather than saved to a file.
     */
    public void execute(DownloadCallback callback) {
        prepare(callback);
        manager.enqueue2(url, request, callback);
    }

    void addHeaders(Request.Builder builder, Map<String, String> headers) {
        if (builder == null) {
            throw new IllegalArgumentException("builder can not be empty!");
        }
        // The User-Agent is added before custom headers. Because addHeader appends, a User-Agent
        // entry in the map produces a second value rather than replacing it.
        builder.addHeader("User-Agent", BaseApplication.getInstance().getUserAgent());
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                builder.addHeader(key, headers.get(key));
            }
        }
    }

    public String getUrl() {
        return url;
    }

    /**
     * No-op here; the file and barrage tasks override it to cancel their OkHttp call.
     */
    public void cancel() {
    }

    public static class DownloadTaskBuilder {
        private String url;
        private Object tag;
        /**
         * Nothing in this builder assigns params or headers, so they reach the task as null.
         */
        private Map<String, String> params;
        private Map<String, String> headers;

        private String saveDir;
        private String fileName;
        private String md5;

        public DownloadTaskBuilder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public DownloadTaskBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public DownloadTaskBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public DownloadTaskBuilder setSaveDir(String saveDir) {
            this.saveDir = saveDir;
            return this;
        }

        public DownloadTaskBuilder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        /**
         * The task is already running when returned; keep it in order to call cancel.
         */
        public DownloadTask buildFileDownload(DownloadCallback callback) {
            DownloadTask downloadTask = new FileDownloadTask(url, tag, params, headers, fileName, saveDir);
            downloadTask.execute(callback);
            return downloadTask;
        }

        public DownloadTask buildBarrageDownload(DownloadCallback callback) {
            DownloadTask downloadTask = new BarrageDownloadTask(url, tag, params, headers, fileName, md5);
            downloadTask.execute(callback);
            return downloadTask;
        }

    }
}
