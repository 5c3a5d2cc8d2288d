/*
 * Retrofit endpoint declarations for the message feature: each call returns an RxJava Observable
 * wrapping a BaseResp, so no request is sent until something subscribes.
 */
package com.sl.whale.message.repository

import com.sl.whale.api.BaseResp
import com.sl.whale.message.model.req.MsgConfigReq
import com.sl.whale.message.model.resp.GetMsgConfigResp
import com.sl.whale.message.model.resp.GetMsgListResp
import com.sl.whale.message.model.resp.GetUnReadMsgCountResp

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiMessageService {

    /**
     * Form-encoded POST that sends msg_id as a form field; the response data is a list of unread
     * counts, not a single value.
     */
    @FormUrlEncoded
    @POST("v2/UserMsg/unReadMsgCount")
    fun getUnReadMsgCount(@Field("msg_id") msg_id: String): Observable<BaseResp<List<GetUnReadMsgCountResp>>>

    /**
     * Uses a different path prefix from the other endpoints and sends the activity id as a form
     * field; the response holds the message list.
     */
    @FormUrlEncoded
    @POST("mp/lumos-whale/v1/Messages/List")
    fun getMsgList(@Field("activity_id") activityId: Int): Observable<BaseResp<GetMsgListResp>>

    //获取消息配置
    @POST("v2/UserMsg/GetMsgCfg")
    fun getMsgConfig(): Observable<BaseResp<GetMsgConfigResp>>

    //设置消息配置
    @POST("v2/UserMsg/SetMsgCfg")
    fun setMsgConfig(@Body req: MsgConfigReq): Observable<BaseResp<Any>>

}
