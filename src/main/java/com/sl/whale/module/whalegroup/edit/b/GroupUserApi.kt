/*
 * Handles join requests for a group: it lists the applicants and approves or rejects one of them.
 * Both methods send MTop GET requests and return the Observable to the caller. Because this is a
 * class and not an object, callers need an instance.
 */
package com.sl.whale.module.whalegroup.edit.b

import com.sl.whale.data.net.mtop.request.MTopApi
import com.sl.whale.module.whalegroup.edit.model.req.WhaleGroupApplyUserAuditReq
import com.sl.whale.module.whalegroup.edit.model.req.WhaleGroupApplyUserListReq
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleGroupApplyUserListResp
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleGroupAuditUserApplyResp
import io.reactivex.Observable

/**
 * 加群申请管理接口
 */
class GroupUserApi {

    /**
     * 获取群的申请人列表
     */
    fun getApplyUserList(req: WhaleGroupApplyUserListReq): Observable<WhaleGroupApplyUserListResp> {
        // The applicant list request is built by the caller and passed through unchanged.
        return MTopApi
            .requestGet(
                "mtop.whale.group.userservice.getapplyuserlist", req,
                WhaleGroupApplyUserListResp::class.java
            )
    }

    /**
     * 同意或拒绝加群的申请
     */
    fun approveUserJoin(
        isAgree: Boolean,
        groupId: String,
        userId: String
    ): Observable<WhaleGroupAuditUserApplyResp> {
        // Unlike the other methods, this one builds its own request: isAgree true becomes 1 and
        // false becomes 0, for example (true, "g1", "u9") gives a request of ("g1", "u9", 1).
        val req = WhaleGroupApplyUserAuditReq(groupId, userId, if (isAgree) 1 else 0)
        // The audit reply is parsed into WhaleGroupAuditUserApplyResp.
        return MTopApi
            .requestGet(
                "mtop.whale.group.userservice.approveuserjoingroup",
                req,
                WhaleGroupAuditUserApplyResp::class.java
            )
    }

}
