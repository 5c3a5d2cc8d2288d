/*
 * Signs a request string through the security SDK's secure-signature component, using the app key
 * from the config, and returns the signature or null.
 */
package com.selvanix.music.util;

import android.content.ContextWrapper;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.SecurityGuardParamContext;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;
import com.selvanix.music.rtenviroment.AppEnvironment;
import com.selvanix.music.util.logtrack.LogTrack;

import java.util.HashMap;

public class RequestSigner {
    public static String sign(String originData) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // The input is reshaped by StringUtil.toSignInput and passed under the INPUT key.
        paramsMap.put("INPUT", StringUtil.toSignInput(originData));
        SecurityGuardParamContext securityGuardParamContext = new SecurityGuardParamContext();
        securityGuardParamContext.appKey = AppEnvironment.config.getAPIKey();
        securityGuardParamContext.paramMap = paramsMap;
        securityGuardParamContext.requestType = 0x10;
        SecurityGuardManager securityGuardManager = SecurityGuardManager
                .getInstance(new ContextWrapper(AppEnvironment.context));
        String sign = null;
        // A missing manager, a missing signature component or a null signature all leave sign
        // null. The outcome is logged, and callers must handle a null result.
        if (securityGuardManager != null) {
            ISecureSignatureComponent secureSignatureComp = securityGuardManager.getSecureSignatureComp();
            if (secureSignatureComp != null) {
                sign = secureSignatureComp.signRequest(securityGuardParamContext);
            }
        }
        if (sign != null) {
            LogTrack.info("sign successed.");
        } else {
            LogTrack.error("sign request failed,check your security config.");
        }
        return sign;
    }
}
