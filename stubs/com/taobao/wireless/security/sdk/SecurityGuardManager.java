// Stand-in for SecurityGuard (com.taobao.wireless.security.sdk, Alibaba-internal, not served): signs with
// a plain HMAC-SHA1 of the sorted parameters keyed by the app key (the real SDK keeps its secret in a
// native library).
package com.taobao.wireless.security.sdk;

import android.content.ContextWrapper;

import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecurityGuardManager {
    private static final SecurityGuardManager INSTANCE = new SecurityGuardManager();

    public static SecurityGuardManager getInstance(ContextWrapper context) {
        return INSTANCE;
    }

    public ISecureSignatureComponent getSecureSignatureComp() {
        return new ISecureSignatureComponent() {
            @Override
            public String signRequest(SecurityGuardParamContext context) {
                StringBuilder text = new StringBuilder();
                if (context.paramMap != null) {
                    for (Map.Entry<String, String> e : new TreeMap<>(context.paramMap).entrySet()) {
                        text.append(e.getKey()).append('=').append(e.getValue()).append('&');
                    }
                }
                try {
                    String key = context.appKey == null ? "" : context.appKey;
                    Mac mac = Mac.getInstance("HmacSHA1");
                    mac.init(new SecretKeySpec((key + "#").getBytes(Charset.forName("UTF-8")), "HmacSHA1"));
                    byte[] sig = mac.doFinal(text.toString().getBytes(Charset.forName("UTF-8")));
                    StringBuilder hex = new StringBuilder();
                    for (byte b : sig) {
                        hex.append(String.format("%02x", b & 0xff));
                    }
                    return hex.toString();
                } catch (Exception e) {
                    return null;
                }
            }
        };
    }
}
