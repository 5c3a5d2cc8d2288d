/*
 * Declares comment posting through Retrofit: both methods send a GET to /comment/addcomment with
 * every field as a query parameter. Both return an Observable of BaseResp around AddCommentPO, and
 * the barrage variant adds voice, offset, duration, type and headset fields.
 */
package com.sl.whale.module.feed.comment

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.feed.comment.model.AddCommentPO

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

interface ApiCommentServiceVersion11 {

    /**
     * A null groupId or groupSenderId is left out of the URL; the other fields are non-null and
     * always sent.
     */
    @GET("/comment/addcomment")
    fun addComment(
        @Query("productId") productId: String, @Query("content") content: String,
        @Query("repliedCommentId") repliedCommentId: String,
        @Query("atUserId") atUserId: String, @Query("textExtra") textExtra: String,
        @Query("groupId") groupId: String?,
        @Query("groupSenderId") groupSenderId: String?
    ): Observable<BaseResp<AddCommentPO>>


    /**
     * Kotlin callers that omit the last four arguments get empty strings, which Retrofit still
     * sends as empty values, while passing null leaves that parameter out.
     */
    @GET("/comment/addcomment")
    fun addBarrageComment(
        @Query("productId") productId: String, @Query("content") content: String, @Query("repliedCommentId") repliedCommentId: String,
        @Query("atUserId") atUserId: String, @Query("textExtra") textExtra: String, @Query("fileMd5Voice") fileMd5Voice: String,
        @Query("startOffsetTime") startOffsetTime: String, @Query("voiceDuration") voiceDuration: String, @Query("type") type: String,
        @Query("isHeadsetPluggedIn") isHeadsetPluggedIn: Int,
        @Query("activitySource") activitySource: String? = "",
        @Query("danmuExtensionInfo") danmuExtensionInfo: String? = "",
        @Query("groupId") groupId: String? = "",
        @Query("groupSenderId") groupSenderId: String? = ""
    ): Observable<BaseResp<AddCommentPO>>

}
