/*
 * Declares Retrofit calls for the follow relation between users. The two list calls page through
 * fans and followed users with form fields. The other calls carry the header "totalUrl:1" and
 * follow a user, follow mutually with an inviter, look up an inviter, or block or unblock a user.
 * Each returns a cold RxJava Observable wrapping a BaseResp.
 */
package com.sl.whale.module.profile.repository

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.profile.model.UserInviter
import com.sl.whale.module.profile.model.resp.UserFansApiResp
import com.sl.whale.module.profile.model.resp.UserFollowApiResp
import com.sl.whale.module.profile.model.resp.UserRelationStatusResp
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface ApiUserFollowService {

    /**
     * Retrofit leaves out a null page or length field, so callers may pass null to leave paging to
     * the server.
     */
    @POST("/user/relation/getfanslist")
    @FormUrlEncoded
    fun getFansUsers(
        @Field("visitId") visitId: String,
        @Field("page") page: Int?,
        @Field("length") length: Int?
    ): Observable<BaseResp<UserFansApiResp>>

    /**
     * Has the same paging fields as getFansUsers, but the reply parses as UserFollowApiResp.
     */
    @POST("/user/relation/getfollowlist")
    @FormUrlEncoded
    fun getFollowUsers(
        @Field("visitId") visitId: String,
        @Field("page") page: Int?,
        @Field("length") length: Int?
    ): Observable<BaseResp<UserFollowApiResp>>

    /**
     * With no arguments this sends targetUserId=0 and flag=1. An explicit null targetUserId drops
     * that field entirely.
     */
    @FormUrlEncoded
    @Headers("totalUrl:1")
    @POST("mtop.whale.user.relation.followuser")
    fun followUser(
        @Field("targetUserId") targetUserId: Long? = 0,
        @Field("flag") flag: Int = 1
    ): Observable<BaseResp<UserRelationStatusResp>>

    /**
     * The Kotlin parameter targetUserId is sent as inviterUserId. By default newRegister is 0 and
     * inviteChannel is an empty value that is still sent.
     */
    @FormUrlEncoded
    @Headers("totalUrl:1")
    @POST("mtop.whale.user.relation.followmutual")
    fun followMutual(
        @Field("inviterUserId") targetUserId: Long,
        @Field("newRegister") newRegister: Int = 0,
        @Field("inviteChannel") inviteChannel: String = ""
    ): Observable<BaseResp<UserInviter>>

    /**
     * Who invited me: the inviter decoded from an invite key, with whether I just registered.
     */
    @FormUrlEncoded
    @Headers("totalUrl:1")
    @POST("mtop.whale.user.relation.getinviter")
    fun getUserInviter(
        @Field("inviterUserId") inviterUserId: Long,
        @Field("newRegister") newRegister: Int = 0
    ): Observable<BaseResp<UserInviter>>

    /**
     * Takes the target id as a String, whereas followUser takes a Long. flag has no default, so
     * callers must choose to block or unblock.
     */
    @FormUrlEncoded
    @Headers("totalUrl:1")
    @POST("mtop.whale.user.relation.defrienduser")
    fun pullBlack(
        @Field("targetUserId") targetUserId: String,
        @Field("flag") flag: Int //0移除拉黑，1 拉黑
    ): Observable<BaseResp<UserRelationStatusResp>>
}
