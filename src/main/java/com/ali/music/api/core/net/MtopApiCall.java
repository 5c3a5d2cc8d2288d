/*
 * Configured through its setters and then run with execute. execute looks in the client's XMCache
 * under a key built from API name, version and call id, and delivers any cached answer. It then
 * builds an ApiCallContext, fetches the network answer through NetworkProducer and, for a success
 * under a caching policy, stores that answer under the same key. Both answers pass through
 * deliver, which picks the data or whole-response handler and fires completion after the network
 * answer only. Without a request policy the cache is neither read nor written.
 */
package com.ali.music.api.core.net;

import com.ali.music.api.core.client.MtopApiClient;
import com.ali.music.api.core.net.producer.NetworkProducer;
import com.ali.music.api.core.policy.RequestPolicy;
import com.ali.music.cache.XMCache;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;

/**
 * One call of an mtop API through MtopApiClient. {@link #execute()} runs it on the calling thread and
 * hands each result to the handlers: the data (or whole response) when it succeeded, else the error;
 * then completion. With a cache policy the cached answer (kept in the client's XMCache by API and call
 * id) is delivered before the network one.
 */
public class MtopApiCall<I, O> {
    private String apiFullName;
    /**
     * Defaults for a call that sets nothing: version 1.0, GET, no policy (so no cache), network
     * policy on and an empty header map.
     */
    private String apiVersion = "1.0";
    private MtopBaseRequest<?> request;
    private MethodEnum requestType = MethodEnum.GET;
    private TypeReference typeReference;
    private String ttid;
    private boolean needCode;
    private boolean needRawMtopString;
    private Map<String, String> headers = new HashMap<>();
    private RequestPolicy requestPolicy;
    private boolean networkPolicyEnabled = true;
    private String spm;
    private HashSet<String> ignoreKeys;

    private MtopSuccessHandler<O> successHandler;
    private MtopResponseHandler<MtopBaseResponse<O>> responseHandler;
    private MtopErrorHandler errorHandler;
    private MtopCompleteHandler completeHandler;

    /**
     * Clears the whole-response handler, so successful results reach only successHandler, as their
     * data.
     */
    public void setHandler(MtopSuccessHandler<O> successHandler, MtopErrorHandler errorHandler,
                           MtopCompleteHandler completeHandler) {
        this.successHandler = successHandler;
        this.responseHandler = null;
        this.errorHandler = errorHandler;
        this.completeHandler = completeHandler;
    }

    /**
     * Clears the data handler, so successful results reach responseHandler as the whole
     * MtopBaseResponse.
     */
    public void setHandler(MtopResponseHandler<MtopBaseResponse<O>> responseHandler, MtopErrorHandler errorHandler,
                           MtopCompleteHandler completeHandler) {
        this.responseHandler = responseHandler;
        this.successHandler = null;
        this.errorHandler = errorHandler;
        this.completeHandler = completeHandler;
    }

    /** Runs the call; returns every result it produced (cached first, then network). */
    @SuppressWarnings("unchecked")
    public List<MtopBaseResponse<O>> execute() {
        List<MtopBaseResponse<O>> results = new ArrayList<>();
        XMCache cache = MtopApiClient.getApiCache();
        // Example: API mtop.a.b, version 1.0 and call id 42 give mtop.a.b_1.0_42. With no request
        // the key ends in an underscore, and a null call id is concatenated as the text null.
        String cacheKey = apiFullName + "_" + apiVersion + "_" + (request == null ? "" : request.getHeader().getCallId());
        if (requestPolicy != null && requestPolicy.readsCache() && cache != null) {
            Object cached = cache.get(cacheKey);
            // Only an MtopBaseResponse counts as a hit. A miss returns null, and a value XMCache
            // loads back from disk is a String, so both fall through to the network.
            if (cached instanceof MtopBaseResponse) {
                MtopBaseResponse<O> hit = (MtopBaseResponse<O>) cached;
                // The object held in the cache is marked itself, not a copy, so it reads as coming
                // from the cache afterwards.
                hit.setFrom(com.ali.music.api.core.net.producer.ResponseProducer.FROM_CACHE);
                results.add(hit);
                // A cached answer that is not a success goes to the error handler and ends the
                // call: the network is not asked, and the returned list holds only that answer.
                if (!deliver(hit, false)) {
                    return results;
                }
            }
        }
        ApiCallContext context = new ApiCallContext(new MtopApiClient(), apiFullName, apiFullName, apiVersion,
                requestType, ttid, needCode, headers, JSON.toJSONString(request), JsonTypeEnum.ORIGINALJSON,
                typeReference, networkPolicyEnabled, needRawMtopString);
        MtopBaseResponse<O> response = new NetworkProducer<O>().produceResults(context);
        // A null answer becomes a failure with code -5000, so the handlers and the returned list
        // always get a response; isSuccess is false for it because the code is not 0.
        if (response == null) {
            response = new MtopBaseResponse<>();
            response.getError().setCode(-5000);
            response.getError().setMtopCode("FAIL_BIZ_MTOP_ERROR");
            response.getError().setMtopMessage("mtop return null.");
        }
        results.add(response);
        // Only successes are stored. The response object is not a String, so XMCache keeps it in
        // memory only and does not write it to disk.
        if (response.isSuccess() && requestPolicy != null && requestPolicy.updatesCache() && cache != null) {
            cache.put(cacheKey, response);
        }
        // The network answer is the last one, so a success here also fires the completion handler.
        // A failure is still returned in the list.
        deliver(response, true);
        return results;
    }

    /** Gives one result to the handlers; returns whether it succeeded. */
    private boolean deliver(MtopBaseResponse<O> response, boolean last) {
        if (response.isSuccess()) {
            // The whole-response handler wins when set; each setHandler overload leaves only one
            // of the two non-null.
            if (responseHandler != null) {
                responseHandler.handle(response);
            } else if (successHandler != null) {
                successHandler.handle(response.getData());
            }
            // Completion follows only a successful last answer; a failure calls just the error
            // handler.
            if (last && completeHandler != null) {
                completeHandler.handle();
            }
            return true;
        }
        if (errorHandler != null) {
            errorHandler.handle(response.getError());
        }
        return false;
    }

    public String getApiFullName() { return apiFullName; }
    public void setApiFullName(String apiFullName) { this.apiFullName = apiFullName; }
    public String getApiVersion() { return apiVersion; }
    public void setApiVersion(String apiVersion) { this.apiVersion = apiVersion; }
    public MtopBaseRequest<?> getRequest() { return request; }
    public void setRequest(MtopBaseRequest<?> request) { this.request = request; }
    public MethodEnum getRequestType() { return requestType; }
    public void setRequestType(MethodEnum requestType) { this.requestType = requestType; }
    public TypeReference getTypeReference() { return typeReference; }
    public void setTypeReference(TypeReference typeReference) { this.typeReference = typeReference; }
    public String getTtid() { return ttid; }
    public void setTtid(String ttid) { this.ttid = ttid; }
    public boolean isNeedCode() { return needCode; }
    public void setNeedCode(boolean needCode) { this.needCode = needCode; }
    public boolean isNeedRawMtopString() { return needRawMtopString; }
    public void setNeedRawMtopString(boolean needRawMtopString) { this.needRawMtopString = needRawMtopString; }
    public Map<String, String> getHeaders() { return headers; }
    public void setHeaders(Map<String, String> headers) { this.headers = headers; }
    public RequestPolicy getRequestPolicy() { return requestPolicy; }
    public void setRequestPolicy(RequestPolicy requestPolicy) { this.requestPolicy = requestPolicy; }
    public boolean isNetworkPolicyEnabled() { return networkPolicyEnabled; }
    public void setNetworkPolicyEnabled(boolean networkPolicyEnabled) { this.networkPolicyEnabled = networkPolicyEnabled; }
    public String getSpm() { return spm; }
    public void setSpm(String spm) { this.spm = spm; }
    public HashSet<String> getIgnoreKeys() { return ignoreKeys; }
    public void setIgnoreKeys(HashSet<String> ignoreKeys) { this.ignoreKeys = ignoreKeys; }
}
