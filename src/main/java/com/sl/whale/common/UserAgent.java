/*
 * Holds one process-wide user-agent string that starts from a default and that callers read and
 * may replace.
 */
package com.sl.whale.common;

/**
 * okhttp 设置的user-agent类
 */
public class UserAgent {

    private static final UserAgent INSTANCE = new UserAgent();

    private String userAgent = "okhttp/3.11.0";

    public static UserAgent getInstance() {
        return INSTANCE;
    }

    private UserAgent() {
    }

    public void setUserAgent(String ua) {
        // A null or empty value is ignored, so the previous string stays.
        if (ua != null && !ua.isEmpty()) {
            userAgent = ua;
        }
    }

    public String getUserAgent() {
        return userAgent;
    }
}
