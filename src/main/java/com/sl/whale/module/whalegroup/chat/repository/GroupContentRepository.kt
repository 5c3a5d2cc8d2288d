/*
 * Sends a like for a group work. likeContent copies its five arguments into a new
 * WhaleGroupThumbUpReq and sends it through MTopApi.requestWithMethod with version "1.0",
 * returning an Observable of WhaleResultResp.
 */
package com.sl.whale.module.whalegroup.chat.repository

import com.sl.whale.common.model.resp.WhaleResultResp
import com.sl.whale.data.net.mtop.request.MTopApi
import com.sl.whale.module.whalegroup.chat.repository.req.WhaleGroupThumbUpReq

import io.reactivex.Observable

import mtopsdk.mtop.domain.MethodEnum

/**
 * 群作品仓库
 */
class GroupContentRepository {

    companion object

    /**
     * 点赞作品
     * @param groupId 群id
     * @param objectId 作品id
     * @param msgId 消息id
     * @param extensions 拓展json串
     * @param objectType 类型

     * @return 点赞响应
     */
    fun likeContent(
        groupId: String,
        objectId: String,
        msgId: String,
        extensions: String,
        objectType: Int
    ): Observable<WhaleResultResp> {
        // Uses POST, while the emoticon calls in EmotionRepository use GET.
        return MTopApi.requestWithMethod(
            "mtop.whale.group.contentservice.likecontent",
            "1.0",
            MethodEnum.POST,
            WhaleGroupThumbUpReq().apply {
                // The this. prefix is required because each parameter has the same name as the
                // request property it fills.
                this.groupId = groupId
                this.objectId = objectId
                this.msgId = msgId
                this.extensions = extensions
                this.objectType = objectType
            },
            WhaleResultResp::class.java
        )
    }
}
