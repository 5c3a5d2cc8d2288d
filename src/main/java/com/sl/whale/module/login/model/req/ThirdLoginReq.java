/*
 * Serializable third-party login request. fastjson maps its fields to the keys type, token, openId
 * and expires, and token and openId default to empty strings.
 */
package com.sl.whale.module.login.model.req;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ThirdLoginReq implements Serializable {

    @JSONField(name = "type")
    public int mLoginType;

    @JSONField(name = "token")
    public String mLoginToken = "";

    @JSONField(name = "openId")
    public String mThirdOpenId = "";

    @JSONField(name = "expires")
    public long mThirdTokenExpires;
}
