/*
 * Fetches a group's member list with one MTop GET request whose reply is parsed into
 * WhaleGroupUserListResp.
 */
package com.sl.whale.module.whalegroup.edit.b

import com.sl.whale.data.net.mtop.request.MTopApi
import com.sl.whale.module.whalegroup.edit.model.req.WhaleGroupUserListReq
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleGroupUserListResp
import io.reactivex.Observable

/**
 * 群成员接口
 */
object GroupMemberApi {

    /**
     * 成员列表
     */
    fun getGroupUserList(req: WhaleGroupUserListReq): Observable<WhaleGroupUserListResp> {
        // Paging and group selection come entirely from the caller's request object.
        return MTopApi
            .requestGet(
                "mtop.whale.group.userservice.getgroupuserlist", req,
                WhaleGroupUserListResp::class.java
            )
    }

}
