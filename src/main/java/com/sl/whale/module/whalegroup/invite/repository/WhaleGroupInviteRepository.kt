/*
 * Sends the invite through MTopApi.requestGet under a fixed API name and parses the reply into
 * WhaleResultResp. InviteEventTracker subscribes to this observable.
 */
package com.sl.whale.module.whalegroup.invite.repository

import com.sl.whale.common.model.resp.WhaleResultResp
import com.sl.whale.data.net.mtop.request.MTopApi
import com.sl.whale.module.whalegroup.invite.model.WhaleGroupInviteReq

import io.reactivex.Observable

object WhaleGroupInviteRepository {
    fun sendInvite(req: WhaleGroupInviteReq): Observable<WhaleResultResp> {
        return MTopApi.requestGet("mtop.whale.group.userservice.stationinvite", req, WhaleResultResp::class.java)
    }
}
