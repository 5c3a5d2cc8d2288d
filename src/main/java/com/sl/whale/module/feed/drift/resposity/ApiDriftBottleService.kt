/*
 * Retrofit declarations for the drift-bottle endpoints: each method sends form-encoded POST fields
 * and returns an RxJava Observable of the parsed response.
 */
package com.sl.whale.module.feed.drift.resposity

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.feed.drift.model.BarrageBottleCountResp
import com.sl.whale.module.feed.drift.model.DriftBottleResp
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface ApiDriftBottleService {


    /**
     * Picks a bottle tied to the given notice; the parameter goes out as the "noticeId" form
     * field.
     */
    @FormUrlEncoded
    @Headers("totalUrl:1")
    @POST("mtop.whale.product.invite.userpickbottle")
    fun requestBottle(@Field("noticeId")noticeIid:Long) :Observable<DriftBottleResp>



    /**
     * Sends a voice barrage bottle for a comment and product, with the voice identified by its MD5
     * field and the offset and duration sent as plain ints.
     */
    @FormUrlEncoded
    @Headers("totalUrl:1")
    @POST("mtop.whale.danmu.bottle.pushdanmubottle")
    fun sendBarrageBottle(
        @Field("commentId") commentId: Long,
        @Field("fileMd5Voice") fileMd5Voice: String,
        @Field("startOffsetTime") startOffsetTime: Int,
        @Field("voiceDuration") voiceDuration: Int,
        @Field("productId") productId: Long
    ): Observable<BaseResp<BarrageBottleCountResp>>

    /**
     * Unlike the two methods above, this carries no totalUrl header, and its flag is sent as a
     * string field.
     */
    @FormUrlEncoded
    @POST("v2/UserBottle/UpdateAutoSendDanmuBottle")
    fun updateAutoSendBottle(@Field("auto_send_danmu_bottle") auto_send_danmu_bottle:String):Observable<BaseResp<Any>>



}
