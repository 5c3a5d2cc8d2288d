/*
 * Immutable bundle of the settings of one API call. MtopApiCall.execute builds one per call from
 * its own fields and hands it to NetworkProducer.produceResults, so the producer reads everything
 * from here rather than from the call object. Every field is set once in the constructor and only
 * read afterwards.
 */
package com.ali.music.api.core.net;

import com.ali.music.api.core.client.MtopApiClient;
import com.alibaba.fastjson.TypeReference;

import java.util.Map;

import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;

/**
 * Everything a producer needs to run one API call: the API, the request body, the client and the
 * type the answer is parsed into.
 */
public class ApiCallContext {
    private final MtopApiClient apiClient;
    private final String apiName;
    /**
     * MtopApiCall passes its full API name for both apiName and apiFullName, so the two are equal
     * for calls made there.
     */
    private final String apiFullName;
    private final String apiVersion;
    private final MethodEnum requestType;
    private final String ttid;
    private final boolean needCode;
    /**
     * Held by reference, not copied: changes the caller makes to the map after construction show
     * through the getter.
     */
    private final Map<String, String> headers;
    /**
     * The request already serialized to a JSON string; MtopApiCall builds it with fastjson's
     * JSON.toJSONString.
     */
    private final String inputRequest;
    /**
     * MtopApiCall always sets ORIGINALJSON here.
     */
    private final JsonTypeEnum jsonType;
    private final TypeReference typeReference;
    private final boolean networkPolicyEnabled;
    /**
     * When true, the raw mtop body is wanted, which MtopBaseResponse can carry as its mtop string.
     */
    private final boolean needRawMtopString;

    public ApiCallContext(MtopApiClient apiClient, String apiName, String apiFullName, String apiVersion,
                          MethodEnum requestType, String ttid, boolean needCode, Map<String, String> headers,
                          String inputRequest, JsonTypeEnum jsonType, TypeReference typeReference,
                          boolean networkPolicyEnabled, boolean needRawMtopString) {
        this.apiClient = apiClient;
        this.apiName = apiName;
        this.apiFullName = apiFullName;
        this.apiVersion = apiVersion;
        this.requestType = requestType;
        this.ttid = ttid;
        this.needCode = needCode;
        this.headers = headers;
        this.inputRequest = inputRequest;
        this.jsonType = jsonType;
        this.typeReference = typeReference;
        this.networkPolicyEnabled = networkPolicyEnabled;
        this.needRawMtopString = needRawMtopString;
    }

    public MtopApiClient getApiClient() { return apiClient; }
    public String getApiName() { return apiName; }
    public String getApiFullName() { return apiFullName; }
    public String getApiVersion() { return apiVersion; }
    public MethodEnum getRequestType() { return requestType; }
    public String getTtid() { return ttid; }
    public boolean isNeedCode() { return needCode; }
    public Map<String, String> getHeaders() { return headers; }
    public String getInputRequest() { return inputRequest; }
    public JsonTypeEnum getJsonType() { return jsonType; }
    public TypeReference getTypeReference() { return typeReference; }
    public boolean isNetworkPolicyEnabled() { return networkPolicyEnabled; }
    public boolean needRawMtopString() { return needRawMtopString; }
}
