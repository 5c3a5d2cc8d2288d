/*
 * Holds the login token reply mapped from JSON: access token, refresh token and access token
 * expiry; fields start empty or zero until set.
 */
package com.alibaba.xlab.im.adapter.whalegroup.repository.resp

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

class WhaleDingTalkTokenResp : Serializable {
    @JSONField(name = "accessTokenExpiredTime")
    var accessTokenExpiredTime: Long = 0;

    @JSONField(name = "accessToken")
    var accessToken: String = "";

    @JSONField(name = "refreshToken")
    var refreshToken: String = "";

    override fun toString(): String {
        return "WhaleDingTalkTokenResp(accessToken='$accessToken', refreshToken='$refreshToken', accessTokenExpiredTime=$accessTokenExpiredTime)"
    }
}
