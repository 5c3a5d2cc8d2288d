// Stand-in for the mtop SDK (com.taobao.tao.remotebusiness, Alibaba-internal, not served): a request
// sent asynchronously (startRequest, on a worker thread; the listener is called on that thread) or
// synchronously (syncRequest). Answers come from mtopsdk.mtop.standin.MtopServerStandIn.
package com.taobao.tao.remotebusiness;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

public class MtopBusiness extends MtopBuilder {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "mtop-request-" + (++count));
            thread.setDaemon(true);
            return thread;
        }
    });

    private IRemoteBaseListener listener;
    private volatile boolean canceled;
    private Object requestContext;

    protected MtopBusiness(Mtop mtop, MtopRequest request, String ttid) {
        super(mtop, request, ttid);
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest request, String ttid) {
        return new MtopBusiness(mtop, request, ttid);
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest request) {
        return new MtopBusiness(mtop, request, null);
    }

    public MtopBusiness registerListener(IRemoteBaseListener listener) {
        this.listener = listener;
        return this;
    }

    public MtopBusiness reqContext(Object context) {
        this.requestContext = context;
        return this;
    }

    /** Sends the request on a worker thread and calls the listener there, unless cancelled first. */
    public void startRequest() {
        canceled = false;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (canceled) {
                    return;
                }
                MtopResponse response = MtopBusiness.super.syncRequest();
                if (canceled || listener == null) {
                    return;
                }
                if (response.isApiSuccess()) {
                    // requestType is always 0 and pojo always null here, because this stub's
                    // startRequest takes no request type or output class; the SDK's
                    // startRequest(int, Class) passes that type and a response converted into that
                    // class.
                    listener.onSuccess(0, response, null, requestContext);
                } else if (response.isSessionInvalid() || response.isSystemError() || response.isNetworkError()
                        || response.isExpiredRequest() || response.is41XResult() || response.isApiLockedResult()
                        || response.isMtopSdkError()) {
                    listener.onSystemError(0, response, requestContext);
                } else {
                    listener.onError(0, response, requestContext);
                }
            }
        });
    }

    @Override
    public MtopResponse syncRequest() {
        canceled = false;
        return super.syncRequest();
    }

    public void cancelRequest() {
        canceled = true;
    }

    public boolean isTaskCanceled() {
        return canceled;
    }

    @Override
    public MtopBusiness headers(Map<String, String> headers) {
        super.headers(headers);
        return this;
    }

    @Override
    public MtopBusiness retryTime(int retryTimes) {
        super.retryTime(retryTimes);
        return this;
    }

    @Override
    public MtopBusiness setSocketTimeoutMilliSecond(int timeout) {
        super.setSocketTimeoutMilliSecond(timeout);
        return this;
    }

    @Override
    public MtopBusiness setConnectionTimeoutMilliSecond(int timeout) {
        super.setConnectionTimeoutMilliSecond(timeout);
        return this;
    }

    @Override
    public MtopBusiness setJsonType(JsonTypeEnum jsonType) {
        super.setJsonType(jsonType);
        return this;
    }

    @Override
    public MtopBusiness reqMethod(MethodEnum method) {
        super.reqMethod(method);
        return this;
    }

    @Override
    public MtopBusiness protocol(ProtocolEnum protocol) {
        super.protocol(protocol);
        return this;
    }

    @Override
    public MtopBusiness useCache() {
        super.useCache();
        return this;
    }
}
