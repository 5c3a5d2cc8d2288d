// Stand-in for UT analytics (com.ut.mini, Alibaba-internal, not served): app key and secret signing.
package com.ut.mini.core.sign;

public class UTBaseRequestAuthentication implements IUTRequestAuthentication {
    private final String appKey;
    private final String appSecret;

    public UTBaseRequestAuthentication(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    @Override
    public String getAppkey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
