/*
 * Describes one HTTP request (URL, method type, optional body, connect and socket timeouts, retry
 * count, retry interval and a free tag) as a mutable holder with no sending logic.
 */
package com.uc.channelsdk.base.net;

public class ServerRequest {
    public static final int  METHOD_GET = 0;
    public static final int  METHOD_POST = 1;

    /**
     * Meant to match METHOD_GET or METHOD_POST by value, but the constructor stores any int it is
     * given without checking it.
     */
    private int mRequestType = 0;
    private String mRequestUrl = null;
    private String mRequestBody = null;

    private int mConnectTimeOut = 5000;
    private int mSocketTimeOut = 60000;

    /**
     * These fields can name static constants declared further down because static constants are
     * set before any instance exists; the two timeout fields repeat their defaults as literals
     * instead.
     */
    private int mRetryTimes = DEFAULT_RETRIES;
    private int mRetryInterval = INTERVAL_RETRY;


    /**
     * Null unless setTag is called; ServerResponse also takes a tag in its constructor.
     */
    private String mTag;

    public static final int DEFAULT_RETRIES = 1;
    public static final int DEFAULT_CONNECTION_TIMEOUT = 5000;
    public static final int DEFAULT_SOCKET_TIMEOUT = 60000;
    public static final int INTERVAL_RETRY = 1000;

    public ServerRequest(String url, int requestType) {
        this.mRequestUrl = url;
        this.mRequestType = requestType;
    }

    public String getRequestUrl() {
        return mRequestUrl;
    }

    public int getRequestType() {
        return mRequestType;
    }

    public String getRequestBody() {
        return mRequestBody;
    }

    public void setRequestBody(String mRequestBody) {
        this.mRequestBody = mRequestBody;
    }

    public void setConnectTimeOut(int mConnectTimeOut) {
        this.mConnectTimeOut = mConnectTimeOut;
    }

    public void setSocketTimeOut(int mSocketTimeOut) {
        this.mSocketTimeOut = mSocketTimeOut;
    }

    public void setRetryTimes(int mRetryTimes) {
        this.mRetryTimes = mRetryTimes;
    }

    public void setRetryInterval(int mRetryInterval) {
        this.mRetryInterval = mRetryInterval;
    }

    public int getConnectTimeOut() {
        return mConnectTimeOut;
    }

    public int getSocketTimeOut() {
        return mSocketTimeOut;
    }

    public int getRetryTimes() {
        return mRetryTimes;
    }

    public int getRetryInterval() {
        return mRetryInterval;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        this.mTag = tag;
    }
}
