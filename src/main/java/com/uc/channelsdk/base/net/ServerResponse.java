/*
 * Holds a finished request's status code and tag, both fixed at construction, plus body contents
 * that stay null until setContents is called.
 */
package com.uc.channelsdk.base.net;

public class ServerResponse {

    private int mStatusCode;
    private String mContents;
    private String mTag;

    public ServerResponse(String tag, int statusCode) {
        mTag = tag;
        this.mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setContents(String contents) {
        this.mContents = contents;
    }

    public String getContents() {
        return mContents;
    }
}
