/*
 * Base for download listeners: subclasses receive start, progress, success, error, cancel and
 * finish events. The generic argument a subclass declares is captured at construction, so
 * DownloadManager can decide how to turn a response into T.
 */
package com.sl.whale.component.download.download;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Request;

public abstract class DownloadCallback<T> {

    /**
     * Does nothing; enqueue2 substitutes it when no callback is given.
     */
    public static final DownloadCallback<String> EMPTY_CALLBACK = new DownloadCallback<String>() {
        @Override
        public void onError(String url, Request request, final Exception e, final long downloadCount) {

        }

        @Override
        public void onCanceled(String url, Request request) {

        }

        @Override
        public void onSuccess(String url, String response, boolean fromCache) {

        }
    };

    public Type responseType;

    public DownloadCallback() {
        this.responseType = resolveTypeArgument(getClass());
    }

    // 解析子类声明的泛型参数类型
    static Type resolveTypeArgument(Class<?> clazz) {
        // Works only for direct parameterized subclasses: new DownloadCallback<String>() {} yields
        // String. A raw subclass, or a subclass of a named subclass, gets a plain Class here, and
        // the constructor throws.
        Type genType = clazz.getGenericSuperclass();
        if (genType instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        return $Gson$Types.canonicalize(((ParameterizedType) genType).getActualTypeArguments()[0]);
    }

    public void onStart(Request request) {
    }

    public void onProgress(String url, float progress, float totalSize, float currentSize) {
    }

    public abstract void onCanceled(String url, Request request);

    public abstract void onSuccess(String url, T response, boolean fromCache);

    public abstract void onError(String url, Request request, Exception e, long downCount);

    /**
     * Invoked by DownloadManager after onSuccess, onError or onCanceled.
     */
    public void onFinish() {
    }
}
