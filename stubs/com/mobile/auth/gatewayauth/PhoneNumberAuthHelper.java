// Stand-in for the Aliyun number-auth SDK (com.mobile.auth.gatewayauth, one-tap operator login), which no registry
// here serves.
// There is no operator login here (no SIM / cellular data under this host): the environment check says no,
// checkAuthEnvEnable reports no 4G auth, and a token request fails on the main thread with code 600008.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mobile.auth.gatewayauth.model.InitResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class PhoneNumberAuthHelper {
    /** The SDK's code for "cellular network not available", the reason no operator login can be made. */
    public static final String CODE_ERROR_NO_MOBILE_NETWORK = "600008";

    private static PhoneNumberAuthHelper instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, AuthRegisterViewConfig> registerViews = new LinkedHashMap<>();
    private volatile TokenResultListener listener;
    private String sdkInfo;
    private boolean debugMode;
    private AuthUIConfig authUIConfig;

    private PhoneNumberAuthHelper(Context context) {
        this.context = context;
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        instance.setAuthListener(listener);
        return instance;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthSDKInfo(String info) {
        this.sdkInfo = info;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.authUIConfig = config;
    }

    public void addAuthRegistViewConfig(String name, AuthRegisterViewConfig config) {
        registerViews.put(name, config);
    }

    public boolean checkEnvAvailable() {
        return false;
    }

    public InitResult checkAuthEnvEnable() {
        return new InitResult(false, null);
    }

    /** Answers onTokenFailed: no operator login is available. */
    public void getLoginToken(int timeoutMillis) {
        final String result;
        try {
            result = new JSONObject()
                    .put("code", CODE_ERROR_NO_MOBILE_NETWORK)
                    .put("msg", "No operator login available: cellular network not enabled")
                    .put("requestCode", 0)
                    .put("vendorName", "")
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mainHandler.post(() -> {
            TokenResultListener l = listener;
            if (l != null) l.onTokenFailed(result);
        });
    }

    /** No login page is ever shown, so there is none to close. */
    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }
}
