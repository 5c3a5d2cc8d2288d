/*
 * Process-wide singleton holding the shared OkHttpClient, a main-thread Handler and a Gson
 * instance. Tasks take the client from it to run their own calls. All results, whether from those
 * tasks or from enqueue2, are delivered through postSuccess and postFailure, which run the
 * callback on the main thread followed by onFinish. enqueue2 is the generic path: it reads the
 * body as text and either passes it through or parses it with Gson into the callback's declared
 * type.
 */
package com.sl.whale.component.download.download;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {
    private static DownloadManager instance;
    private Gson gson;
    private Handler handler;
    private OkHttpClient client = new OkHttpClient();

    private DownloadManager() {
        // Replaces the default client from the field initializer with one using 50-second connect,
        // read and write timeouts and retry on connection failure.
        this.client = new OkHttpClient.Builder()
                .connectTimeout(50000, TimeUnit.MILLISECONDS)
                .readTimeout(50000, TimeUnit.MILLISECONDS)
                .writeTimeout(50000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .build();
        handler = new Handler(Looper.getMainLooper());
        // From API 23, final, transient and static fields are skipped when parsing; older releases
        // use Gson's defaults.
        if (Build.VERSION.SDK_INT >= 23) {
            gson = new GsonBuilder()
                    .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                    .create();
        } else {
            gson = new Gson();
        }
    }

    /**
     * Created lazily on first use; the second null check inside the lock keeps two racing threads
     * from both constructing it.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    Handler getHandler() {
        return handler;
    }

    OkHttpClient getClient() {
        return client;
    }

    /**
     * A null callback is replaced by the no-op one. onStart runs on the caller's thread before the
     * call is queued, and the tag argument is what the callback later receives as its url.
     */
    public void enqueue2(final String tag, final Request request, DownloadCallback callback) {
        if (callback == null) {
            callback = DownloadCallback.EMPTY_CALLBACK;
        }
        //请求开始
        callback.onStart(request);
        final DownloadCallback finalCallback = callback;
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(tag, request, e, call.isCanceled(), finalCallback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any 4xx or 5xx status is reported as an error whose message is the response body
                // text.
                if (response.code() >= 400 && response.code() <= 599) {
                    try {
                        deliverFailure(tag, request, new RuntimeException(response.body().string()), call.isCanceled(), finalCallback);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return;
                }

                try {
                    String result = response.body().string();
                    Object resp;
                    // responseType comes from the callback's generic argument: a String callback
                    // gets the raw text, and anything else is parsed by Gson, so a JSON body for
                    // DownloadCallback<Foo> arrives as a Foo.
                    if (finalCallback.responseType == String.class) {
                        //不解析
                        resp = result;
                        postSuccess(tag, resp, finalCallback, false);
                    } else {
                        resp = gson.fromJson(result, finalCallback.responseType);
                        postSuccess(tag, resp, finalCallback, false);
                    }
                } catch (IOException e) {
                    deliverFailure(tag, response.request(), e, call.isCanceled(), finalCallback);
                } catch (JsonParseException e) {
                    // Malformed JSON is reported through onError with the parse exception.
                    deliverFailure(tag, response.request(), e, call.isCanceled(), finalCallback);
                }

            }
        });
    }

    private void deliverFailure(String tag, Request request, Exception e, boolean isCanceled, DownloadCallback callback) {
        postFailure(tag, request, e, isCanceled, 0, callback);
    }

    /**
     * A null callback drops the result. A cancelled call yields onCanceled instead of onError, and
     * downloadCount, the byte count the caller supplies, reaches only onError.
     */
    void postFailure(final String url, final Request request, final Exception e, final
    boolean isCanceled, final long downloadCount, final DownloadCallback callback) {
        if (callback != null) {
            handler.post(() -> {
                if (isCanceled) {
                    callback.onCanceled(url, request);
                } else {
                    callback.onError(url, request, e, downloadCount);
                }
                callback.onFinish();
            });
        }
    }

    /**
     * fromCache is passed through unchanged; FileDownloadTask sets it when an existing file is
     * reused.
     */
    void postSuccess(final String url, final Object response, final DownloadCallback callback, final boolean fromCache) {
        if (callback != null) {
            handler.post(() -> {
                callback.onSuccess(url, response, fromCache);
                callback.onFinish();
            });
        }
    }
}
