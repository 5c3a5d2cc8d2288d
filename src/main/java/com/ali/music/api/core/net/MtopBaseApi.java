/*
 * Base for one typed mtop API. It holds the request and the options, builds an MtopApiCall through
 * the subclass hook, and runs it with handlers, as an RxJava Observable, or blocking. createCall
 * copies the request policy, network flag, spm and ignore keys onto each new call. It also stamps
 * the request header with a call ID built from the API name and an MD5 signature. mRequest must be
 * set before any call is created, because createCall reads its header and model.
 */
package com.ali.music.api.core.net;

import android.support.annotation.NonNull;

import com.ali.music.api.core.client.MtopApiClient;
import com.ali.music.api.core.policy.RequestPolicy;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.List;

public abstract class MtopBaseApi<I, O> {

    private static final String TAG = "MtopBaseApi";

    /**
     * An emitter that also implements this interface gets this API handed to it by
     * checkSubscriberCallback when a subscription starts, before the call runs.
     */
    public interface Callback {
        void update(MtopBaseApi api);
    }

    protected MtopBaseRequest<I> mRequest;
    private HashSet<String> mIgnoreKeys;
    private MtopBaseResponse<O> mResponse;
    private MtopApiCall<I, O> mApiCall;
    private TypeReference mResponseTypeReference;

    private String mSpm;
    private RequestPolicy mRequestPolicy;
    /**
     * Reachability checking is on unless turned off, and createCall passes the flag to each new
     * call.
     */
    private boolean mNetworkPolicyEnabled = true;

    public MtopBaseApi() {
    }

    /**
     * Whatever object is returned here is then configured by createCall with this API's settings.
     */
    protected abstract MtopApiCall onCreateApiCall();

    /**
     * When the mtop client is not initialized, only the error handler runs, with code -5000, and
     * no call is created. Otherwise a new call replaces mApiCall and runs with the three handlers.
     */
    public void execute(MtopSuccessHandler<O> successHandler, MtopErrorHandler errorHandler, MtopCompleteHandler completeHandler){
        if(MtopApiClient.getMtop() == null){
            MtopError error = new MtopError();
            error.setCode(-5000);
            error.setMtopCode("FAIL_BIZ_CLIENT_MTOP_NOT_INITED");
            error.setMtopMessage("mtop not inited.");
            errorHandler.handle(error);
        }else{
            mApiCall = createCall();
            mApiCall.setHandler(successHandler, errorHandler, completeHandler);
            mApiCall.execute();
        }
    }

    /**
     * Same flow as the other execute, but the response handler receives MtopBaseResponse<O>
     * instead of O.
     */
    public void execute(MtopResponseHandler<MtopBaseResponse<O>> responseHandler, MtopErrorHandler errorHandler, MtopCompleteHandler completeHandler){
        if(MtopApiClient.getMtop() == null){
            MtopError error = new MtopError();
            error.setCode(-5000);
            error.setMtopCode("FAIL_BIZ_CLIENT_MTOP_NOT_INITED");
            error.setMtopMessage("mtop not inited.");
            errorHandler.handle(error);
        }else{
            mApiCall = createCall();
            mApiCall.setHandler(responseHandler, errorHandler, completeHandler);
            mApiCall.execute();
        }
    }

    public MtopApiCall<I, O> createCall(){

        MtopApiCall apiCall = onCreateApiCall();

        // A policy set on this API wins over the client-wide default.
        apiCall.setRequestPolicy((mRequestPolicy == null ? MtopApiClient.getDefaultRequestPolicy() : mRequestPolicy));
        apiCall.setNetworkPolicyEnabled(mNetworkPolicyEnabled);
        apiCall.setSpm(getSpm());

        // The call ID is the API full name, an underscore and the 32-character hex signature.
        mRequest.getHeader().setCallId(apiCall.getApiFullName()+ "_" +getSignature());
        apiCall.setIgnoreKeys(mIgnoreKeys);

        return apiCall;
    }

    /**
     * Salt appended after all fields before hashing, so changing it changes every signature and
     * call ID.
     */
    private static final String secret = "YOUR_SIGNATURE_SALT";

    /**
     * Hashes with MD5 the accessToken, platformId, remoteIp and the JSON form of the request
     * model, written as name=value pairs with no separators and followed by the salt. With token
     * t, platform p, ip r and no model, the input is accessToken=tplatformId=premoteIp=rmodel=
     * plus the salt. A null value appears as the text null.
     */
    public String getSignature() {

        StringBuilder builder = new StringBuilder();

        String accessToken = MtopApiClient.getAccessToken();
        String platformId = MtopApiClient.getPlatformId();
        String remoteIp = MtopApiClient.getRemoteIp();
        String model = getModelString(mRequest.getModel());

        builder.append("accessToken").append("=").append(accessToken);
        builder.append("platformId").append("=").append(platformId);
        builder.append("remoteIp").append("=").append(remoteIp);
        builder.append("model").append("=").append(model);

        builder.append(secret);

        byte[] data = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            data = messageDigest.digest(builder.toString().getBytes("UTF-8"));
        } catch (GeneralSecurityException e) {
        } catch (IOException e) {
        }

        // Each of the 16 digest bytes becomes two lowercase hex digits. 0xFF & removes sign
        // extension, so byte -1 gives ff, and a single digit such as a for 10 is padded to 0a.
        StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            String tmp = Integer.toHexString(0xFF & data[i]);
            if (tmp.length() == 1) {
                hexString.append("0");
            }
            hexString.append(tmp);
        }
        return hexString.toString();
    }

    /**
     * A null model gives an empty string, and a model fastjson cannot serialize falls back to
     * toString.
     */
    private String getModelString(Object model){
        String modelStr = "";
        try {
            modelStr = model != null ? JSON.toJSONString(model) : "";
        }catch (Throwable throwable){
            modelStr = model.toString();
        }
        return modelStr;
    }

    public MtopBaseRequest<I> getRequest() {
        return mRequest;
    }

    public void setRequest(MtopBaseRequest<I> request) {
        this.mRequest = request;
    }

    public void setIgnoreKeys(HashSet<String> ignoreKeys) {
        this.mIgnoreKeys = ignoreKeys;
    }

    public MtopBaseResponse<O> getResponse() {
        return mResponse;
    }

    public void setResponse(MtopBaseResponse<O> response) {
        this.mResponse = response;
    }

    public MtopApiCall<I, O> getApiCall() {
        return mApiCall;
    }

    public void setApiCall(MtopApiCall<I, O> apiCall) {
        mApiCall = apiCall;
    }

    public TypeReference getResponseTypeReference() {
        return mResponseTypeReference;
    }

    public void setResponseTypeReference(TypeReference responseTypeReference) {
        this.mResponseTypeReference = responseTypeReference;
    }

    public String getSpm() {
        return mSpm;
    }

    public void setSpm(String spm) {
        this.mSpm = spm;
    }

    public RequestPolicy getRequestPolicy() {
        return mRequestPolicy;
    }

    public void setRequestPolicy(RequestPolicy requestPolicy) {
        this.mRequestPolicy = requestPolicy;
    }

    public boolean isNetworkPolicyEnabled() {
        return mNetworkPolicyEnabled;
    }

    public void setNetworkPolicyEnabled(boolean networkPolicyEnabled) {
        this.mNetworkPolicyEnabled = networkPolicyEnabled;
    }

    //rx methods.
    @NonNull
    public <R> MtopSuccessHandler<R> onCreateMtopSuccessHandler(@NonNull final ObservableEmitter<R> e){
        // These adapters bridge mtop handlers to an RxJava emitter: output goes to onNext, errors
        // to onError and completion to onComplete.
        return new MtopSuccessHandler<R>() {
            @Override
            public void handle(R output) {
                e.onNext(output);
            }
        };
    }

    @NonNull
    public <R> MtopResponseHandler<R> onCreateMtopResponseHandler(@NonNull final ObservableEmitter<R> e){
        return new MtopResponseHandler<R>() {
            @Override
            public void handle(R output) {
                e.onNext(output);
            }
        };
    }

    @NonNull
    public MtopErrorHandler onCreateMtopErrorHandler(@NonNull final ObservableEmitter e){
        return new MtopErrorHandler() {
            @Override
            public void handle(MtopError error) {
                e.onError(error);
            }
        };
    }

    @NonNull
    public MtopCompleteHandler onCreateMtopCompleteHandler(@NonNull final ObservableEmitter e){
        return new MtopCompleteHandler() {
            @Override
            public void handle() {
                e.onComplete();
            }
        };
    }

    /**
     * Each subscription runs a new call through the handler-based execute, so subscribing twice
     * sends two requests.
     */
    public Observable<O> toObservable(){
        return Observable.create(new ObservableOnSubscribe<O>() {
            @Override
            public void subscribe(final ObservableEmitter<O> e) throws Exception {
                checkSubscriberCallback(e);

                final MtopSuccessHandler<O> mtopSuccessHandler = onCreateMtopSuccessHandler(e);
                final MtopErrorHandler mtopErrorHandler = onCreateMtopErrorHandler(e);
                final MtopCompleteHandler mtopCompleteHandler = onCreateMtopCompleteHandler(e);

                execute(mtopSuccessHandler, mtopErrorHandler, mtopCompleteHandler);
            }
        });
    }

    /**
     * Works like toObservable, but emits the whole MtopBaseResponse.
     */
    public Observable<MtopBaseResponse<O>> toResponseObservable(){
        return Observable.create(new ObservableOnSubscribe<MtopBaseResponse<O>>() {
            @Override
            public void subscribe(final ObservableEmitter<MtopBaseResponse<O>> e) throws Exception {
                checkSubscriberCallback(e);

                final MtopResponseHandler<MtopBaseResponse<O>> mtopResponseHandler = onCreateMtopResponseHandler(e);
                final MtopErrorHandler mtopErrorHandler = onCreateMtopErrorHandler(e);
                final MtopCompleteHandler mtopCompleteHandler = onCreateMtopCompleteHandler(e);

                execute(mtopResponseHandler, mtopErrorHandler, mtopCompleteHandler);
            }
        });
    }

    //deprecated methods.
    @Deprecated
    public MtopBaseResponse<O> execute(){

        // Runs the call on the calling thread and picks one response from the list the call
        // returns.
        MtopBaseResponse response = null;

        if(MtopApiClient.getMtop() == null){
            response = new MtopBaseResponse();
            response.getError().setCode(-5000);
            response.getError().setMtopCode("FAIL_BIZ_CLIENT_MTOP_NOT_INITED");
            response.getError().setMtopMessage("mtop not init");
        }

        MtopApiCall<I, O> apiCall = createCall();

        List<MtopBaseResponse<O>> data = apiCall.execute();

        // A null or empty list yields a parse error with code -5. For a list of two, the second is
        // returned only when the first succeeded and the second failed; otherwise response keeps
        // its earlier value. A list of one, or of more than two, returns its first entry.
        if(data == null || data.size() <= 0 || data.size() == 2){

            if(data != null && data.size() == 2){
                if(data.get(0).isSuccess() && !data.get(1).isSuccess()){
                    response = data.get(1);
                }
            }else{
                response = new MtopBaseResponse();
                response.getError().setCode(-5);
                response.getError().setMtopCode("FAIL_BIZ_CLIENT_PARSE_DATA_ERROR");
                response.getError().setMtopMessage("");
            }
        }else {
            response = data.get(0);
        }

        return response;
    }

    /**
     * Emitters that do not implement Callback are left alone.
     */
    private void checkSubscriberCallback(ObservableEmitter e){
        if(e instanceof Callback){
            ((Callback)e).update(this);
        }
    }

}
