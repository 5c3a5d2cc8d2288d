/*
 * Wraps four group operations (create, update info, update announcement, exit) as MTop GET
 * requests. Each method passes an API name string, the caller's request object and the response
 * class to MTopApi.requestGet. No scheduling, retry or error handling is added here: the
 * Observable goes back to the caller exactly as requestGet produces it. Announcement updates and
 * exits share the generic WhaleResultResp type, while create and update have their own response
 * types.
 */
package com.sl.whale.module.whalegroup.edit.b

import com.sl.whale.common.model.resp.WhaleResultResp
import com.sl.whale.data.net.mtop.request.MTopApi
import com.sl.whale.module.whalegroup.edit.model.req.WhaleCreateGroupReq
import com.sl.whale.module.whalegroup.edit.model.req.WhaleGroupExitReq
import com.sl.whale.module.whalegroup.edit.model.req.WhaleGroupUpdateAnnouncementReq
import com.sl.whale.module.whalegroup.edit.model.req.WhaleUpdateGroupReq
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleCreateGroupResp
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleUpdateGroupResp
import io.reactivex.Observable

/**
 * 群信息接口
 */
object GroupInfoApi {

    /**
     * 创建群
     */
    fun createGroup(req: WhaleCreateGroupReq): Observable<WhaleCreateGroupResp> {
        // The response is parsed into WhaleCreateGroupResp, the type named in the third argument.
        return MTopApi
            .requestGet(
                "mtop.whale.group.groupservice.creategroup", req,
                WhaleCreateGroupResp::class.java
            )
    }

    /**
     * 更新群信息
     */
    fun updateGroupInfo(req: WhaleUpdateGroupReq): Observable<WhaleUpdateGroupResp> {
        // Group info changes go through the same groupservice namespace as creation.
        return MTopApi
            .requestGet(
                "mtop.whale.group.groupservice.updategroupinfo", req,
                WhaleUpdateGroupResp::class.java
            )
    }

    /**
     * 更新群公告
     */
    fun updateAnnouncement(req: WhaleGroupUpdateAnnouncementReq): Observable<WhaleResultResp> {
        // The announcement maps to the "updategroupnotice" API, and its reply is only the shared
        // result type.
        return MTopApi.requestGet(
            "mtop.whale.group.groupservice.updategroupnotice", req,
            WhaleResultResp::class.java
        )
    }

    /**
     * 退群
     */
    fun exitGroup(req: WhaleGroupExitReq): Observable<WhaleResultResp> {
        // Exiting goes through the user service's remove-user API, not the group service.
        return MTopApi.requestGet(
            "mtop.whale.group.userservice.removegroupuser", req,
            WhaleResultResp::class.java
        )
    }

}
