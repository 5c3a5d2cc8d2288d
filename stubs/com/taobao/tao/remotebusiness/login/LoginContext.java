// Stand-in for the mtop SDK (com.taobao.tao.remotebusiness, Alibaba-internal, not served): login session data.
package com.taobao.tao.remotebusiness.login;

public class LoginContext {
    public String sid;
    public String userId;
    public String nickname;
}
