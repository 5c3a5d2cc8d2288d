/*
 * Builds Retrofit API services that all share one OkHttpClient, built once when the lazily created
 * singleton is first used. Each request passes through application interceptors in the order they
 * were added. The params interceptor rewrites the host for the current environment and appends
 * common device, user and client parameters: to the form body for POST, to the query otherwise.
 * Logging, the cache interceptor and a monitor that records timing and failures follow. The
 * Retrofit base URL is fixed, so host switching depends on the params interceptor, and common
 * parameters are read again for each request.
 */
package com.sl.whale.data.api;

import android.text.TextUtils;

import com.sl.whale.component.appmonitor.BaseMonitor;
import com.sl.whale.component.appmonitor.WhaleRequestMonitor;
import com.sl.whale.component.ucsdk.UcChannelManager;
import com.sl.whale.common.util.DeviceInfoUtil;
import com.sl.whale.data.api.cache.CacheInterceptor;
import com.sl.whale.data.net.mtop.factory.MTopCallAdapterFactory;
import com.sl.whale.data.net.mtop.factory.MTopConverterFactory;
import com.sl.whale.data.net.mtop.option.IMTopApiOption;
import com.sl.whale.manager.init.BaseApplication;
import com.sl.whale.module.profile.util.TokenManager;
import com.ta.utdid2.device.UTDevice;
import com.selvanix.basic.rtenviroment.AppEnvironment;
import com.selvanix.music.util.DensityUtil;
import com.selvanix.music.util.NetworkUtil2;
import com.selvanix.music.util.logtrack.LogTrack;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.CacheControl;
import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * api service factory
 *
 */
public class ApiServiceFactory {

    /**
     * Shared by every service this factory creates; built once in the constructor, so its
     * interceptors and TLS setup never change afterwards.
     */
    private OkHttpClient okHttpClient;

    /**
     * Registered twice in buildOkHttpClient, as an application and as a network interceptor. Field
     * initializers run before the constructor body, so this and the interceptor fields are set
     * when buildOkHttpClient reads them.
     */
    CacheInterceptor cache = new CacheInterceptor();

    private ApiServiceFactory() {
        okHttpClient = buildOkHttpClient();
    }

    /**
     * request cache
     */
    private final Interceptor cacheInterceptor = chain -> {
        Request request = chain.request();

        if (NetworkUtil2.isNetworkUnavailable()) {
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
            LogTrack.debug("ApiUtils", "no network");
        }

        Response originalResponse = chain.proceed(request);
        if (NetworkUtil2.isNetworkAvailable()) {
            //有网的时候读接口上的@Headers里的配置，你可以在这里进行统一的设置
            String cacheControl = request.cacheControl().toString();
            return originalResponse.newBuilder()
                    .header("Cache-Control", cacheControl)
                    .removeHeader("Pragma")
                    .build();
        } else {
            return originalResponse.newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 28)
                    .removeHeader("Pragma")
                    .build();
        }
    };


    /**
     * monitor
     */
    private final Interceptor monitorInterceptor = chain -> {
        // Wall-clock start; the cost below covers the rest of the chain plus buffering the body,
        // in milliseconds.
        long startTime = System.currentTimeMillis();
        // Insertion-ordered, so the recorded map reads api, params, code, response.
        Map<String, Object> params = new LinkedHashMap<>(4);

        Request request = chain.request();
        params.put("api", request.url().scheme() + "://" + request.url().host() + request.url().encodedPath());
        params.put("params", request.url().query());

        Response response = chain.proceed(request);
        params.put("code", response.code());

        // A digits-only status header takes the first branch below; otherwise the status field of
        // the JSON body decides.
        String status = response.header("status");
        try {
            // Requesting Long.MAX_VALUE buffers the whole body, and reading a clone of the buffer
            // leaves the bytes in place for the caller. Any failure, such as a missing body, is
            // swallowed and leaves response out of the map.
            BufferedSource source = response.body().source();
            source.request(Long.MAX_VALUE);
            params.put("response", source.buffer().clone().readString(Charset.forName("UTF-8")));
        } catch (Throwable th) {
        }

        long cost = System.currentTimeMillis() - startTime;
        // Timing is recorded for every request, whether or not it is reported as a failure below.
        WhaleRequestMonitor.Companion.getInstance().recordRequestResponseTime(request.url().encodedPath(), "okhttp3", cost, params);

        if (status != null && TextUtils.isDigitsOnly(status)) {
            try {
                if (response.code() == 200) {
                    int statusValue = Integer.parseInt(status);
                    // With HTTP 200, header values from 1 to 1999 count as failures, while 0 and
                    // values from 2000 up do not; e.g. status 1500 is reported as status=1500.
                    if (statusValue > 0 && statusValue < 2000) {
                        WhaleRequestMonitor.Companion.getInstance().recordRequestFail(BaseMonitor.BaseMonitorCompanion.objectToJson((Object) params), "status=" + statusValue);
                    }
                } else {
                    // Any non-200 code is reported with both the HTTP code and the header status.
                    WhaleRequestMonitor.Companion.getInstance().recordRequestFail(BaseMonitor.BaseMonitorCompanion.objectToJson((Object) params), "httpError=" + response.code() + " status=" + status);
                }
            } catch (Throwable th) {
                // Reached, for example, when the digits overflow int, such as 99999999999, which
                // parseInt rejects.
                WhaleRequestMonitor.Companion.getInstance().recordRequestFail(BaseMonitor.BaseMonitorCompanion.objectToJson((Object) params), "httpError=" + response.code() + " status=" + status);
            }
        } else {
            try {
                if (response.code() == 200) {
                    // A missing or empty captured body is treated as {}, which has no status, so
                    // optInt returns -1 and the request is reported as failed.
                    String responseString = (String) params.get("response");
                    if (TextUtils.isEmpty(responseString)) {
                        responseString = "{}";
                    }
                    int statusValue = new JSONObject(responseString).optInt("status", -1);
                    // Only 0 and 2000 count as success here; anything else, including the -1
                    // default, is reported.
                    if (statusValue != 0 && statusValue != 2000) {
                        WhaleRequestMonitor.Companion.getInstance().recordRequestFail(BaseMonitor.BaseMonitorCompanion.objectToJson((Object) params), "status=" + statusValue);
                    }
                } else {
                    WhaleRequestMonitor.Companion.getInstance().recordRequestFail(BaseMonitor.BaseMonitorCompanion.objectToJson((Object) params), "httpError=" + response.code());
                }
            } catch (Throwable th) {
                // A body that is not a JSON object makes the JSONObject constructor throw and
                // lands here, reported with the exception message.
                WhaleRequestMonitor.Companion.getInstance().recordRequestFail(BaseMonitor.BaseMonitorCompanion.objectToJson((Object) params), th.getMessage());
                LogTrack.error("ApiUtils", "monitor error request.url=" + request.url());
            }
        }


        // The response is returned as received; the monitor only observes.
        return response;
    };


    /**
     * Builds the interceptor that runs before every other application interceptor, because
     * buildOkHttpClient adds it first.
     */
    private Interceptor createParamsInterceptor() {
        return chain -> {

            Request request = chain.request();

            Request.Builder requestBuilder = request.newBuilder();
            // The host is rewritten first, so the non-POST path, which reads the URL back from the
            // builder, appends the parameters to the rewritten URL.
            applyRewrittenUrl(requestBuilder, request);

            // POST requests get the common params in the form body, all others in the query
            Request newRequest = "POST".equals(request.method())
                    ? encodeFormBody(request.body(), requestBuilder)
                    : addCommonParams(requestBuilder.build().url().newBuilder(), requestBuilder);

            return chain.proceed(newRequest);
        };

    }

    /**
     * timing
     */
    private final Interceptor timingInterceptor = chain -> {
        Request request = chain.request();

        long t1 = System.nanoTime();
        LogTrack.debug("ApiUtils", String.format("Sending request %s on %s%n%s",
                request.url(), chain.connection(), request.headers()));

        Response response = chain.proceed(request);

        long t2 = System.nanoTime();
        double time = (t2 - t1) / 1e6d;
        LogTrack.debug("ApiUtils", String.format("Received response for %s in %.1fms%n%s",
                response.request().url(), time, response.headers()));

        return response;
    };

    /**
     * The holder class is initialized by the JVM once, thread-safely, on the first getInstance
     * call, so the client is built lazily and only once.
     */
    private static class SingletonHolder {
        private static ApiServiceFactory instance = new ApiServiceFactory();
    }

    public static ApiServiceFactory getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * create api service for call api
     *
     * @param serviceClass api service class
     * @param <T>          type
     * @return instance api service
     */

    public <T> T create(Class<T> serviceClass) {
        // create and createApi both delegate straight to createRetrofitService.
        return createApi(serviceClass);
    }

    public <T> T createApi(Class<T> serviceClass) {


        return createRetrofitService(serviceClass);
    }


    public <T> T createRetrofitService(Class<T> serviceClass) {

        // A new Retrofit is built on each call, but all share okHttpClient. The base URL is always
        // the api host, and the params interceptor later swaps it for the current environment's
        // host. Converter factories are consulted in the order they are added.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addConverterFactory(MTopConverterFactory.Companion.create())
                .addCallAdapterFactory(MTopCallAdapterFactory.Companion.create())
                .client(okHttpClient)
                .build();

        return retrofit.create(serviceClass);
    }

    /**
     * create api service for call api
     *
     * @param serviceClass api service class
     */
    public <T> T createTopApi(Class<T> serviceClass, IMTopApiOption option) {

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://api.example")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .client(okHttpClient);

        // A null option, or one whose isTop is false, gets the plain RxJava2 call adapter;
        // otherwise the MTop converter and call adapter are both created with the option.
        if (option != null && option.isTop()) {
            builder.addConverterFactory(MTopConverterFactory.Companion.create(option)).addCallAdapterFactory(MTopCallAdapterFactory.Companion.create(option));
        } else {
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        }

        Retrofit retrofit = builder.build();

        return retrofit.create(serviceClass);
    }

    private OkHttpClient buildOkHttpClient() {
        // Application interceptors run in the order added: params, logging, cache, monitor. Logs
        // and monitoring therefore see the rewritten URL and the common parameters. The same cache
        // instance also runs as a network interceptor. Only HTTP/1.1 is offered, and the pool
        // keeps up to 5 idle connections for 5 minutes.
        return new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .addInterceptor(createParamsInterceptor())
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .addInterceptor(createLoggingInterceptor())
                .addNetworkInterceptor(cache)
                .connectionPool(new ConnectionPool(5, 5, TimeUnit.MINUTES))
                .addInterceptor(cache)
                .addInterceptor(monitorInterceptor)
                .sslSocketFactory(createSslSocketFactory(), createTrustManager())
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }


    /**
     * create trust manager
     *
     * @return trust manager
     */
    private TrustManager[] createTrustManagers() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore initializes the factory with the platform's default trusted
        // certificates.
        trustManagerFactory.init((KeyStore) null);
        return trustManagerFactory.getTrustManagers();
    }

    /**
     * the platform's default X509 trust manager (okhttp needs it beside the socket factory)
     */
    private javax.net.ssl.X509TrustManager createTrustManager() {
        try {
            // Returns the first X509 manager found. If there is none, or the factory cannot be
            // created, an IllegalStateException is thrown, which stops the client from being
            // built.
            for (TrustManager manager : createTrustManagers()) {
                if (manager instanceof javax.net.ssl.X509TrustManager) {
                    return (javax.net.ssl.X509TrustManager) manager;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            e.printStackTrace();
        }
        throw new IllegalStateException("no X509 trust manager");
    }

    /**
     * create ssl socket factory
     *
     * @return ssl socket factory
     */
    private SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory sSLSocketFactory = null;

        try {
            // Initialized with the default trust managers and no key managers, so no client
            // certificate is presented; on any of the caught exceptions the method returns null.
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null,
                    createTrustManagers(),
                    new SecureRandom());
            sSLSocketFactory = sc.getSocketFactory();

        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }

        return sSLSocketFactory;
    }


    private void applyRewrittenUrl(Request.Builder requestBuilder, Request request) {
        // Replaces the whole URL with its rewritten form; path and query are kept.
        requestBuilder.url(rewriteUrl(request.url().toString()));
    }

    public String rewriteUrl(String url) {
        LogTrack.info("ApiUtils ---> 原始url", url);

        String envCode = AppEnvironmentManager.Companion.getInstance().getEnvCode();
        String rewriteUrl;
        if ("0".equals(envCode)) {
            rewriteUrl = url.
                    replace("https://preview.example", "https://api.example")
                    .replace("https://api.example", "https://api.example")
                    .replace("https://qa.example", "https://api.example");

        } else if ("1".equals(envCode)) {
            // gray
            rewriteUrl = url
                    .replace("https://api.example", "https://preview.example")
                    .replace("https://api.example", "https://preview.example")
                    .replace("https://qa.example", "https://preview.example");
        } else if ("2".equals(envCode)) {
            // prod
            rewriteUrl = url.
                    replace("https://preview.example", "https://api.example")
                    .replace("https://api.example", "https://api.example")
                    .replace("https://qa.example", "https://api.example");

        } else if ("3".equals(envCode)) {
            // test
            rewriteUrl = url
                    .replace("https://preview.example", "https://qa.example")
                    .replace("https://api.example", "https://qa.example")
                    .replace("https://api.example", "https://qa.example");
        } else {
            rewriteUrl = url
                    .replace("https://preview.example", "https://api.example")
                    .replace("https://api.example", "https://api.example")
                    .replace("https://qa.example", "https://api.example");
        }
        LogTrack.info("ApiUtils ---> rewrite之后的url", rewriteUrl);
        return rewriteUrl;
    }

    /**
     * addQueryParameter appends rather than replaces, so a key already present in the URL ends up
     * twice. The builder must come from the rewritten URL so the host change is kept.
     */
    private Request addCommonParams(HttpUrl.Builder providerFeignParamBuilder, Request.Builder requestBuilder) {

        Map<String, String> commonParamsMap = getCommonParams();
        for (Map.Entry<String, String> entry : commonParamsMap.entrySet()) {
            providerFeignParamBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        HttpUrl providerFeignParam = providerFeignParamBuilder.build();
        requestBuilder.url(providerFeignParam);
        return requestBuilder.build();
    }

    /**
     * Serializes the original body, joins it with & to the form-encoded common parameters and
     * reposts the result as a form-urlencoded UTF-8 body. For a body a=1 the content becomes
     * a=1&platform=...; a null or empty body gives only the common parameters, with no leading &.
     */
    private Request encodeFormBody(RequestBody body, Request.Builder requestBuilder) {
        FormBody.Builder inputFormBuilder = new FormBody.Builder();
        Map<String, String> commonMap = getCommonParams();
        for (Map.Entry<String, String> entry : commonMap.entrySet()) {
            inputFormBuilder.add(entry.getKey(), entry.getValue());
        }

        FormBody commonParams = inputFormBuilder.build();
        String content = bodyToString(body);

        //拼接共通字段到旧参数中去
        content += (content.length() > 0 ? "&" : "");
        content += bodyToString(commonParams);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), content);
        return requestBuilder.post(requestBody).build();
    }

    /**
     * A fresh HashMap is built on each call, so the order of the parameters is not fixed, and user
     * id and token are read at request time.
     */
    public Map<String, String> getCommonParams() {

        BaseApplication app = BaseApplication.getInstance();

        Map<String, String> commonParamsMap = new HashMap<>();

        // 添加公用参数
        commonParamsMap.put("platform", BaseApplication.platform);
        commonParamsMap.put("device_model", DeviceInfoUtil.INSTANCE.getDeviceName());
        commonParamsMap.put("osversion", app.getOsVersion());
        commonParamsMap.put("channel", app.getChannelName());
        commonParamsMap.put("language", app.getLanguage());
        commonParamsMap.put("net", app.getNetworkType());
        commonParamsMap.put("client_version", app.getAppVersionForAPI());

        commonParamsMap.put("client_device", UTDevice.getUtdid(AppEnvironment.applicationContext));
        commonParamsMap.put("userid", com.sl.whale.module.profile.util.UserManager.Companion.getInstance().getUserId());
        commonParamsMap.put("gender", getGenderString());
        commonParamsMap.put("usertoken", TokenManager.Companion.getInstance().getToken());
        // Width then height, joined by *, e.g. 1080*1920.
        commonParamsMap.put("resolution", DensityUtil.getScreenWidth()+"*"+DensityUtil.getScreenHeight());
        commonParamsMap.put("origchannel", UcChannelManager.getChannel());
        commonParamsMap.put("uclink", UcChannelManager.getUcLink());
        return commonParamsMap;
    }

    public String getGenderString() {
        // Reads the gender from the full user object and turns it into text with String.valueOf.
        return String.valueOf(com.sl.whale.module.profile.util.UserManager.Companion.getInstance().getUser().getGender());
    }

    private String bodyToString(final RequestBody request) {
        try {
            Buffer buffer = new Buffer();
            // A null body yields an empty string, which lets encodeFormBody skip the & separator.
            if (request != null) {
                request.writeTo(buffer);
                return buffer.readUtf8();
            } else {
                return "";
            }
        } catch (final IOException e) {
            return "did not work";
        }
    }

    private Interceptor createLoggingInterceptor() {
        //创建Log拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogTrack.debug("ApiUtils", message);
            }
        });
        // BODY level passes the headers and full bodies of every request and response to
        // LogTrack.debug.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);//设置打印级别
        return loggingInterceptor;
    }
}
