// Stand-in for UT analytics (com.ut.mini, Alibaba-internal, not served): request signing.
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
    String getAppkey();
}
