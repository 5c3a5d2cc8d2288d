// Stand-in for the Aliyun number-auth SDK (com.mobile.auth.gatewayauth, one-tap operator login), which no registry
// here serves.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    /** ret: the SDK's JSON result ({"code": ..., "msg": ..., "token": ...}). */
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
