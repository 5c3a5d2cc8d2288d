/*
 * Retrofit service with one form-encoded POST that fetches a page of users for a group. It sends
 * groupId, type, page and pageSize as fields and wraps the user list in BaseResp.
 */
package com.sl.whale.module.whalegroup.invite.repository

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.whalegroup.invite.repository.resp.WhaleGroupInviteResp

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiWhaleGroupInviteService {
    @POST("/group/userservice/getfrienduserlist")
    @FormUrlEncoded
    fun getWhaleUserList(@Field("groupId") groupId: String, @Field("type") type: Int, @Field("page") page: Int, @Field("pageSize") pageSize: Int): Observable<BaseResp<WhaleGroupInviteResp>>
}
