/*
 * Declares the comment and barrage HTTP endpoints as a Retrofit interface, each returning an
 * RxJava Observable of BaseResp around its payload type. Paths with a leading slash resolve from
 * the root of the base URL's host. The mtop paths and v2/UserComment/UpdateDanmuInfo have no
 * leading slash and resolve relative to the base URL, and the mtop calls also carry the totalUrl
 * header. Paged lists use either lastId with length or page with size, and Retrofit leaves
 * nullable query arguments out of the URL when they are null.
 */
package com.sl.whale.module.feed.comment

import com.sl.whale.common.model.resp.ResultModel
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.feed.barrage.config.resp.GiftDanmuSkinResp
import com.sl.whale.module.feed.barrage.model.DeleteCommentResp
import com.sl.whale.module.feed.barrage.model.PickBarrageResp
import com.sl.whale.module.feed.barrage.model.TextBarrageResp
import com.sl.whale.module.feed.barrage.model.VoiceBarrageResp
import com.sl.whale.module.feed.comment.model.BarrageSkinResp
import com.sl.whale.module.feed.comment.model.BarrageSkinUpdateResp
import com.sl.whale.module.feed.comment.model.CommentResponse
import com.sl.whale.module.feed.comment.model.JumpCommentResp
import com.sl.whale.module.feed.comment.model.PickBarrageResponse
import com.sl.whale.module.feed.comment.model.WhaleAtSearchUserItemResp

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiCommentService {

    /**
     * The Kotlin parameter afterId is sent under the lastId query name.
     */
    @GET("/comment/getcommentlist")
    fun loadComment(
        @Query("lastId") afterId: Long, @Query("productId") productId: String,
        @Query("contentType") contentType: String, @Query("length") length: Int
    ): Observable<BaseResp<CommentResponse>>

    //获取评论树
    @GET("/comment/getcommenttree")
    fun expandComment(
        @Query("productId") productId: String, @Query("lastId") lastId: Long,
        @Query("commentId") commentId: String, @Query("length") length: Int
    ): Observable<BaseResp<CommentResponse>>

    /**
     * A null commentId is left out of the request rather than sent empty.
     */
    @Headers("totalUrl:1")
    @GET("mtop.whale.comment.likecomment")
    fun thumbupComment(
        @Query("commentId") commentId: Long?,
        @Query("flag") flag: Int
    ): Observable<BaseResp<Any>>

    /**
     * 获取语音弹幕列表，传参：产品ID
     */
    @GET("/comment/getdanmulist")
    fun loadAudioBarrageList(
        @Query("productId") productId: String
    ): Observable<BaseResp<VoiceBarrageResp?>>

    /**
     * 获取文本弹幕列表
     */
    @GET("/comment/gettextdanmulist")
    fun loadTextBarrageList(
        @Query("productId") productId: String,
        @Query("lastId") lastId: Long,
        @Query("length") length: Int
    ): Observable<BaseResp<TextBarrageResp?>>

    /**
     * 上传弹幕有声状态和进度
     */
    @GET("/comment/updatedanmuinfo")
    fun updateDanmuInfo(
        @Query("commentId") commentId: String,
        @Query("startOffsetTime") startOffsetTime: String,
        @Query("productId") productId: String,
        @Query("danmuExtensionInfo") danmuExtensionInfo: String?
    ): Observable<BaseResp<ResultModel>>

    /**
     * Pages by page number and size instead of by lastId, and the payload may be null.
     */
    @GET("mtop.whale.comment.getproductpickuserlist")
    @Headers("totalUrl:1")
    fun loadPickList(
        @Query("productId") productId: String,
        @Query("contentType") contentType: String,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Observable<BaseResp<PickBarrageResponse?>>

    /**
     * Deletion is a GET request, with the id as a query parameter.
     */
    @Headers("totalUrl:1")
    @GET("mtop.whale.comment.delcomment")
    fun deleteComment(
        @Query("commentId") commentId: String
    ): Observable<BaseResp<DeleteCommentResp>>

    /**
     * Same path as getGiftDanmuSkinWithType, but sends no appSourceType parameter.
     */
    @GET("/comment/getgiftskin")
    fun getGiftDanmuSkin(): Observable<BaseResp<GiftDanmuSkinResp>>

    /**
     * Adds appSourceType to the same gift skin request; as a non-null Int it is always sent.
     */
    @GET("/comment/getgiftskin")
    fun getGiftDanmuSkinWithType(@Query("appSourceType") type: Int): Observable<BaseResp<GiftDanmuSkinResp>>

    @GET("/comment/getuserskinlist")
    fun getUserSkinList(): Observable<BaseResp<BarrageSkinResp>>

    /**
     * Setting the skin is also a GET request, with skinId in the query string.
     */
    @GET("/comment/setuserskin")
    fun setUserSkin(@Query("skinId") skinId: String): Observable<BaseResp<BarrageSkinUpdateResp>>

    //查询被@的评论UserResp
    @FormUrlEncoded
    @POST("/v2/UserFollow/SearchUserlist")
    fun searchUserList(
        @Field("keyword") productId: String,
        @Field("start") start: Int,
        @Field("length") length: Int
    ): Observable<BaseResp<ArrayList<WhaleAtSearchUserItemResp>>>

    /**
     * The body type is Any?, so only the fields of BaseResp itself are typed.
     */
    @Headers("totalUrl:1")
    @GET("mtop.whale.production.productservice.sendnewproductchatmessage")
    fun completeSendMessage(
        @Query("productId") productId: String
    ): Observable<BaseResp<Any?>>

    //根据评论Id，获取评论页面的跳转链接
    @GET("/comment/getjumpcomment")
    fun jumpComment(
        @Query("commentId") commentId: String
    ): Observable<BaseResp<JumpCommentResp>>

    /**
     * Returns the same GiftDanmuSkinResp type as the gift skin calls, selected by eventType and
     * videoId.
     */
    @GET("/comment/getEventSkin")
    fun getEventSkin(
        @Query("eventType") type: String,
        @Query("videoId") videoId: String
    ): Observable<BaseResp<GiftDanmuSkinResp>>

    //更新停顿位置
    @GET("v2/UserComment/UpdateDanmuInfo")
    fun updateBarrageOffset(
        @Query("comment_id") commentId: String,
        @Query("start_offset_time") startOffsetTime: String,
        @Query("product_id") productId: String,
        @Query("danmu_extension_info") danmuExtensionInfo: String?
    ): Observable<BaseResp<Any?>>

    /**
     * commentId is a Long here, while most other comment calls take a String; isPick and pathIndex
     * are sent as Ints.
     */
    @GET("/comment/pickdanmu")
    fun pickBarrage(
            @Query("productId") productId: String,
            @Query("commentId") commentId: Long,
            @Query("isPick") isPick: Int,
            @Query("pathIndex") pathIndex: Int
    ): Observable<BaseResp<PickBarrageResp?>>
}
