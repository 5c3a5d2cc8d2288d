/*
 * Fetches a group's details and joins the user to a group through MTopApi.requestGet, which takes
 * only an API name, a request and a response class. Each call builds a new WhaleGroupIdReq, so no
 * request object is shared between calls.
 */
package com.sl.whale.module.whalegroup.chat.repository

import com.sl.whale.data.net.mtop.request.MTopApi
import com.sl.whale.module.whalegroup.chat.repository.req.WhaleGroupIdReq
import com.sl.whale.module.whalegroup.chat.repository.resp.WhaleGroupDetailResp
import com.sl.whale.module.whalegroup.chat.repository.resp.WhaleGroupJoinResp

import io.reactivex.Observable

/**
 * 群信息仓库层
 */
class GroupInfoRepository {
    /**
     * 获取群详情信息
     * @param groupId 群id
     *
     * @return 群详情响应结果
     */
    fun getGroupInfo(groupId: String): Observable<WhaleGroupDetailResp> {
        // Only groupId is set, so invitorId keeps whatever default WhaleGroupIdReq gives it.
        return MTopApi.requestGet(
            "mtop.whale.group.getgroupinfo",
            WhaleGroupIdReq().apply { this.groupId = groupId },
            WhaleGroupDetailResp::class.java
        )
    }

    /**
     * 加入群聊
     *
     * @param groupId 群id
     * @param invitorId 邀请人id
     *
     * @return 加入群聊 响应结果
     */
    fun joinGroup(groupId: String, invitorId: String): Observable<WhaleGroupJoinResp> {
        return MTopApi.requestGet(
            "mtop.whale.group.userservice.joingroupuser",
            WhaleGroupIdReq().apply {
                // Both ids go into the same request type that getGroupInfo uses. invitorId is
                // passed on without any check, so an empty value is sent as it is.
                this.groupId = groupId
                this.invitorId = invitorId
            },
            WhaleGroupJoinResp::class.java
        )
    }
}
