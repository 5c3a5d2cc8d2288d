/*
 * Retrofit interface for the private-chat screens: it pages messages, clears unread counts,
 * deletes and sends text, picture or product-card messages, and calls follow, comment-like and
 * danmu-pick actions. Every call is a form-encoded POST that returns an RxJava Observable of
 * BaseResp wrapping the typed payload. Methods with the header totalUrl:1 use dotted method names
 * as their path, while the others use slash paths. Defaulted arguments fill in pageSize 50,
 * cardType 5 for products and cardType 1 for pictures.
 */
package com.sl.whale.module.letter.repository

import com.sl.whale.common.model.resp.StatusResp
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.letter.model.resp.DelMsgResp
import com.sl.whale.module.letter.model.resp.FollowUserResp
import com.sl.whale.module.letter.model.resp.GetMsgListResp
import com.sl.whale.module.letter.model.resp.LikeCommentResp
import com.sl.whale.module.letter.model.resp.SendMsgResp
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * 密信接口
 */
internal interface ApiChatService {
    /**
     * 消息列表
     */
    @POST("message/facade/imservice/msglist")
    @FormUrlEncoded
    fun getMessageList(
            @Field("fUid") userId: String,
            @Field("msgId") msgId: Long,
            @Field("pageSize") pageSize: Int = 50
    ): Observable<BaseResp<GetMsgListResp>>

    /**
     * 清除未读计数
     */
    @POST("message/facade/imservice/clearUnreadCount")
    @FormUrlEncoded
    fun clearMsgCount(
            @Field("fUid") userId: String
    ): Observable<BaseResp<StatusResp>>

    /**
     * 删除某个消息
     */
    @POST("message/facade/imservice/delmsg")
    @FormUrlEncoded
    fun delMessage(
            @Field("fUid") userId: String,
            @Field("id") msgId: Long
    ): Observable<BaseResp<DelMsgResp>>

    /**
     * 商品分享消息
     */
    @Headers("totalUrl:1")
    @FormUrlEncoded
    @POST("mtop.whale.message.facade.imservice.send")
    fun sendProduct(
        @Field("fUid") userId: String,
        @Field("cardId") productId: String,
        @Field("cardType") cardType: Int = 5): Observable<BaseResp<SendMsgResp>>

    /**
     * 消息图片分享消息
     */
    @POST("message/facade/imservice/send")
    @FormUrlEncoded
    fun sendPic(
        @Field("fUid") userId: String,
        @Field("url") picPath: String,
        @Field("cardType") cardType: Int = 1): Observable<BaseResp<SendMsgResp>>


    /**
     * Sends both follow and unfollow: NewChatAttentionHelper passes flag 1 to follow and flag 0 to
     * unfollow, and reads FollowUserResp.result to tell whether the call succeeded.
     */
    @Headers("totalUrl:1")
    @FormUrlEncoded
    @POST("mtop.whale.user.relation.followuser")
    fun followUser(
        @Field("targetUserId") targetUserId: Long,
        @Field("flag") flag: Int): Observable<BaseResp<FollowUserResp>>
    /**
     * 发送文字消息
     */
    @POST("message/facade/imservice/send")
    @FormUrlEncoded
    fun sendTextMesssage(
            @Field("fUid") userId: String,
            @Field("message") message: String): Observable<BaseResp<SendMsgResp>>


    /**
     * 点赞评论
     */
    @Headers("totalUrl:1")
    @FormUrlEncoded
    @POST ("mtop.whale.comment.likecomment")
    /**
     * The first argument goes out as the commentId form field whatever its Kotlin name, so callers
     * must pass a comment id there; flag and actionFrom are sent as given.
     */
    fun likeComment(
            @Field("commentId") targetUserId: String,
            @Field("flag") flag: Int,
            @Field("actionFrom") actionFrom: Int
    ): Observable<BaseResp<LikeCommentResp>>

    /**
     * Posts the pick state, path index and action source for one comment; the reply carries only a
     * StatusResp, with no typed payload.
     */
    @Headers("totalUrl:1")
    @FormUrlEncoded
    @POST("mtop.whale.comment.pickdanmu")
    fun pickDanmu(
            @Field("commentId") commentId: String,
            @Field("isPick") isPick: Int,
            @Field("pathIndex") pathIndex: Int,
            @Field("actionFrom") actionFrom: Int
    ):  Observable<BaseResp<StatusResp>>
}
