// Stand-in for SecurityGuard (com.taobao.wireless.security.sdk, Alibaba-internal, not served).
package com.taobao.wireless.security.sdk;

import java.util.HashMap;

public class SecurityGuardParamContext {
    public String appKey;
    public HashMap<String, String> paramMap = new HashMap<>();
    public int requestType;
}
