/*
 * Builds and sends blocking MTOP requests from a JSON payload plus process-wide static settings,
 * and reports each call to registered monitor listeners. Every get and post overload funnels into
 * handleMethod, differing only in HTTP method and response JSON type. The static setters hold
 * state that handleMethod reads on every call: the Mtop instance, timeouts, retry count, HTTPS
 * flag, common params and listeners. Without an Mtop instance from init or setMtop, handleMethod
 * returns null. The header getters at the end delegate to the IRequestHeaderParam given to
 * setsRequestHeaderParam.
 */
package com.ali.music.api.core.client;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ali.music.api.core.control.IRequestHeaderParam;
import com.ali.music.api.core.policy.INetworkPolicy;
import com.ali.music.api.core.policy.RequestPolicy;
import com.ali.music.api.core.util.ApiUtil;
import com.ali.music.cache.XMCache;
import com.alibaba.fastjson.JSONObject;
import com.selvanix.music.util.logtrack.LogTrack;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

public class MtopApiClient {
    private static final String TAG = "MtopApiClient";
    /**
     * Stored by init and only handed back through getApiCache in this class.
     */
    private static XMCache sApiCache;
    private static String sApiPrefix;
    private static Mtop sMtop;
    private static RequestPolicy sRequestPolicy;
    private static IRequestHeaderParam sRequestHeaderParam;
    private static INetworkPolicy sNetworkPolicy;
    private static boolean sIsHttps = true;
    private static String sCallId;
    private static String sUXID;
    /**
     * For this and the next two fields, -1 means unset; handleMethod applies a value to the
     * builder only when it is zero or greater.
     */
    private static int sConnectTimeout = -1;
    private static int sSocketTimeout = -1;
    private static int sRetryTime = -1;
    /**
     * A HashSet, so registering an equal listener twice notifies it once, and listeners are called
     * in no fixed order.
     */
    private static HashSet<ApiMonitorListener> sApiMonitorListenerSet = new HashSet<>();

    private static String sMockId;

    /**
     * When non-null, every entry is written into each request's "model" object and overwrites a
     * payload key of the same name.
     */
    @Nullable
    private static Map<String, String> sCommonParams;


    /**
     * Sends with GET and asks for the response as ORIGINALJSON; the overload below lets the caller
     * pick the JSON type.
     */
    public MtopResponse get(String apiName, String version, String ttid, boolean post, Map<String, String> headers, String params) throws IOException {
        return handleMethod(apiName, version, ttid, post, headers, params, MethodEnum.GET, JsonTypeEnum.ORIGINALJSON);
    }

    public MtopResponse get(String apiName, String version, String ttid, boolean post, Map<String, String> headers, String params, JsonTypeEnum jsonTypeEnum) throws IOException {
        return handleMethod(apiName, version, ttid, post, headers, params, MethodEnum.GET, jsonTypeEnum);
    }

    public MtopResponse post(String apiName, String version, String ttid, boolean post, Map<String, String> headers, String params) throws IOException {
        return handleMethod(apiName, version, ttid, post, headers, params, MethodEnum.POST, JsonTypeEnum.ORIGINALJSON);
    }

    public MtopResponse post(String apiName, String version, String ttid, boolean post, Map<String, String> headers, String params,JsonTypeEnum jsonTypeEnum) throws IOException {
        return handleMethod(apiName, version, ttid, post, headers, params, MethodEnum.POST, jsonTypeEnum);
    }

    /**
     * jsonParms is expected to be a JSON object whose "model" becomes the request data and whose
     * "header" adds request headers. The call blocks on syncRequest, so it should run off the main
     * thread.
     */
    public MtopResponse handleMethod(String apiName, String version, String ttid, boolean isOpenAPI, Map<String, String> headers, String jsonParms, MethodEnum methodEnum, JsonTypeEnum jsonTypeEnum) throws IOException{
        if(sMtop == null) {
            ApiUtil.log("mtop request : mtop not init!!!");
            return null;
        }
        long now = System.currentTimeMillis();
        ApiUtil.log("mtop request begin ~~~");
        MtopRequest request = new MtopRequest();
        request.setApiName(apiName);
        request.setVersion(version);
        request.setNeedEcode(true);

        try {
            // Example: {"model":{"id":"7"},"header":{"x":"1"}} with common params {"lang":"en"}
            // sends data {"id":"7","lang":"en"} and header x=1. Any exception here is only
            // printed, and the request is still sent.
            JSONObject all = JSONObject.parseObject(jsonParms);
            if(all != null) {
                JSONObject json = all.getJSONObject("model");
                if (sCommonParams != null) {
                    Set<String> keys = sCommonParams.keySet();
                    for (String key : keys) {
                        json.put(key, sCommonParams.get(key));
                    }
                }
                request.setData(json.toJSONString());
                // A map is created so payload headers have somewhere to go; a non-null caller map
                // is filled in place.
                if(headers == null) {
                    headers = new HashMap<>();
                }
                json = all.getJSONObject("header");
                if(json != null) {
                    for(String key: json.keySet()) {
                        // Headers passed by the caller take precedence over same-named headers in
                        // the payload.
                        if(!headers.containsKey(key)) {
                            headers.put(key, json.getString(key));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Read once so the log line, the builder protocol and beforeApiCall all see the same value
        // even if enableHttps runs concurrently.
        boolean isHTTPS = isHttps();
        ApiUtil.log(String.format("mtop request (apiName,apiVersion,useHttps) = %s, %s, %s", apiName, version, isHTTPS));
        ApiUtil.log(String.format("mtop request (requestData) = %s", request.getData()));
        MtopBuilder builder = sMtop.build(request, ttid);
        // An empty map is not passed to the builder.
        if(headers != null && !headers.isEmpty()) {
            builder.headers(headers);
        }
        // Negative values leave the builder's own retry and timeout settings untouched.
        if(sRetryTime >= 0 ) {
            builder.retryTime(sRetryTime);
        }
        if(sSocketTimeout >= 0) {
            builder.setSocketTimeoutMilliSecond(sSocketTimeout);
        }
        if(sConnectTimeout >= 0) {
            builder.setConnectionTimeoutMilliSecond(sConnectTimeout);
        }
        builder.setJsonType(jsonTypeEnum);
        builder.setCacheControlNoCache();
        builder.retryTime(1);
        builder.reqMethod(methodEnum);
        builder.protocol(isHTTPS ? ProtocolEnum.HTTPSECURE : ProtocolEnum.HTTP);
        builder.useWua();

        // A monotonic timestamp handed to both beforeApiCall and afterApiCall so listeners can
        // pair the two events of one request.
        final long monitorBeginDate = SystemClock.elapsedRealtimeNanos();
        if(!sApiMonitorListenerSet.isEmpty()) {
            Iterator<ApiMonitorListener> iterator = sApiMonitorListenerSet.iterator();
            while (iterator.hasNext()) {
                iterator.next().beforeApiCall(monitorBeginDate, request, methodEnum, isHTTPS);
            }
        }

        MtopResponse response = null;

        ApiUtil.log("mtop request (syncRequest) start ");
        response = builder.syncRequest();
        ApiUtil.log("mtop request (syncRequest) end ");
        if(LogTrack.isDebug()) {
            ApiUtil.log(String.format("mtop request (response) = %s", response == null ? "NULL" : response.toString()));
        }
        // The duration is wall-clock milliseconds from before the request was built. Example:
        // now=1000 and time=1250 give a logged and reported cost of 250 ms.
        long time = System.currentTimeMillis();
        ApiUtil.log(String.format("mtop request end ~~~ time cost %s, lenth %d",
                time - now, response.getBytedata() == null ? 0 : response.getBytedata().length));

        if(!sApiMonitorListenerSet.isEmpty()) {
            Iterator<ApiMonitorListener> iterator = sApiMonitorListenerSet.iterator();
            while (iterator.hasNext()) {
                  iterator.next().afterApiCall(monitorBeginDate, time - now, response);
            }
        }

        return response;
    }

    public static void setSocketTimeout(int socketTimeout) {
        sSocketTimeout = socketTimeout;
    }

    public static void setConnectTimeout(int connectTimeout) {
        MtopApiClient.sConnectTimeout = connectTimeout;
    }

    public static void setMtop(Mtop mtop) {
        MtopApiClient.sMtop = mtop;
    }

    public static Mtop getMtop(){
        return sMtop;
    }

    /**
     * Sets both the Mtop instance and the cache, while setMtop replaces only the Mtop instance.
     */
    public static void init(Mtop mtop,@NonNull XMCache apiCache) {
        MtopApiClient.sMtop = mtop;
        sApiCache = apiCache;
    }

    public static XMCache getApiCache() {
        return  sApiCache;
    }

    public static void setApiPrefix(String apiPrefix) {
        MtopApiClient.sApiPrefix = apiPrefix;
    }

    public static String getApiPrefix() {
        return sApiPrefix;
    }

    @Deprecated
    public static void setCallId(String callId) {
        MtopApiClient.sCallId = callId;
    }

    public static String getCallId(){
        return sCallId;
    }

    /**
     * Defaults to true, so requests use HTTPSECURE until enableHttps(false) is called.
     */
    public static boolean isHttps() {
        return sIsHttps;
    }

    public static void enableHttps(boolean isHttps) {
        MtopApiClient.sIsHttps = isHttps;
    }

    public static RequestPolicy getDefaultRequestPolicy() {
        return sRequestPolicy;
    }

    public static void setRequestPolicy(RequestPolicy requestPolicy) {
        MtopApiClient.sRequestPolicy = requestPolicy;
    }


    public static IRequestHeaderParam getsRequestHeaderParam() {
        return sRequestHeaderParam;
    }

    public static void setsRequestHeaderParam(IRequestHeaderParam sRequestHeaderParam) {
        MtopApiClient.sRequestHeaderParam = sRequestHeaderParam;
    }

    public static INetworkPolicy getsNetworkPolicy() {
        return sNetworkPolicy;
    }

    public static void setsNetworkPolicy(INetworkPolicy sNetworkPolicy) {
        MtopApiClient.sNetworkPolicy = sNetworkPolicy;
    }

    public static int getRetryTime() {
        return sRetryTime;
    }

    public static void setRetryTime(int retryTime) {
        MtopApiClient.sRetryTime = retryTime;
    }

    public static String getMockId() {
        return sMockId;
    }

    public static void setMockId(String mockId) {
        MtopApiClient.sMockId = mockId;
    }

    // api request Header
    public static int getAppVersion() {
        // Each header getter in this group dereferences sRequestHeaderParam, so calling one before
        // setsRequestHeaderParam throws a NullPointerException.
        return sRequestHeaderParam.getAppVersion();
    }

    public static String getCh() {
        return sRequestHeaderParam.getChannel();
    }

    public static int getNetwork() {
        return sRequestHeaderParam.getNetwork();
    }

    public static String getUtdid() {
        return sRequestHeaderParam.getUtdid();
    }

    public static String getResolution() {
        return sRequestHeaderParam.getResolution();
    }

    public static String getOsVersion() {
        return sRequestHeaderParam.getOsVersion();
    }

    public static long getOpenId(){
        return sRequestHeaderParam.getOpenId();
    }

    public static String getAccessToken(){
        return sRequestHeaderParam.getAccessToken();
    }

    public static String getPlatformId(){
        return sRequestHeaderParam.getPlatformId();
    }

    public static String getProxy(){
        return sRequestHeaderParam.getProxy();
    }

    public static String getRemoteIp(){
        return sRequestHeaderParam.getRemoteIp();
    }

    public static String getDeviceId() {
        return sRequestHeaderParam.getDeviceId();
    }

    public static int getAppId() {
        return sRequestHeaderParam.getAppId();
    }

    public static String getLanguage() {
        return sRequestHeaderParam.getLanguage();
    }

    public static String getUxid() {
        return sRequestHeaderParam.getUxid();
    }


    /**
     * The given map is kept as is, so later changes to it apply to following requests, and passing
     * null stops the merge.
     */
    public static void setCommonParams(Map<String, String> commonParams) {
        sCommonParams = commonParams;
    }

    /**
     * Listeners take effect from the next handleMethod call.
     */
    public static void addApiMonitorListener(ApiMonitorListener listener) {
        sApiMonitorListenerSet.add(listener);
    }
}
