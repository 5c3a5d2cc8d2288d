// Stand-in for SecurityGuard (com.taobao.wireless.security.sdk, Alibaba-internal, not served).
package com.taobao.wireless.security.sdk.securesignature;

import com.taobao.wireless.security.sdk.SecurityGuardParamContext;

public interface ISecureSignatureComponent {
    String signRequest(SecurityGuardParamContext context);
}
