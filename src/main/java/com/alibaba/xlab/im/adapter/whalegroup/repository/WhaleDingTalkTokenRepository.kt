/*
 * Fetches a login token for an app key: wraps the key in a WhaleDingTalkTokenReq, sends it as a
 * GET through MTopApi and returns the typed reply as an RxJava Observable.
 */
package com.alibaba.xlab.im.adapter.whalegroup.repository

import com.alibaba.xlab.im.adapter.whalegroup.repository.req.WhaleDingTalkTokenReq
import com.alibaba.xlab.im.adapter.whalegroup.repository.resp.WhaleDingTalkTokenResp
import com.sl.whale.data.net.mtop.request.MTopApi
import io.reactivex.Observable

// 鲸打获取登录token
class WhaleDingTalkTokenRepository {

    private val apiName = "mtop.whale.group.user.getlogintoken"

    fun fetchLoginToken(appkey: String): Observable<WhaleDingTalkTokenResp> {
        val req = WhaleDingTalkTokenReq().also {
            it.appkey = appkey
        }
        return MTopApi.requestGet(apiName, req, WhaleDingTalkTokenResp::class.java)
    }
}
