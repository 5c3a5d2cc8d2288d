/*
 * Retrofit interface of form-encoded POST calls for uploads. beginUpload asks for upload info for
 * a file given by type and MD5. uploadUserHeadImg posts a head-image payload. finishAudioUpload
 * sends the metadata of a recorded audio fragment. Each call returns an RxJava Observable that
 * wraps the server's BaseResp envelope.
 */
package com.sl.whale.uploader.repository

import com.sl.whale.api.BaseResp
import com.sl.whale.uploader.resp.UploadInfoResp
import com.sl.whale.uploader.resp.VocalDetectorResp
import com.sl.whale.user.model.resp.UserHeaUploadResp
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Every path here begins with a slash, so Retrofit resolves it against the host root of the base
 * URL and drops any path part of that base URL.
 */
interface ApiUploadFileService {

    /**
     * 请求文件上传
     *
     * @param fileType 文件类型
     * @param fileMd5 md5 签名
     */
    @POST("/v2/UserUpload/BeginUpload")
    @FormUrlEncoded
    fun beginUpload(@Field("file_type") fileType:String,@Field("file_md5") fileMd5:String):Observable<BaseResp<UploadInfoResp>>

    /**
     * 更新用头像信息
     */
    @POST("/v2/UserUpload/UserHeadUpload")
    @FormUrlEncoded
    fun uploadUserHeadImg(@Field("") postJson:String): Observable<BaseResp<UserHeaUploadResp>>


    /**
     * 上传录制的音频文件
     *
     * @param scenes 场景
     * @param activityId 活动ID
     */
    @POST("/mp/lumos-whale/v1/SongFragment/Upload")
    @FormUrlEncoded
    fun  finishAudioUpload(@Field("label") label:String,
                          @Field("scenes") scenes:String,
                          @Field("activity_id") activityId:Int,
                          @Field("song_fragment_id") songFragmentId:Int,
                          @Field("pure_voice_end_time") pureVoiceEndTime:Int,
                          @Field("pure_voice_object") pureVoiceObject:String
                          ):Observable<BaseResp<VocalDetectorResp>>

}
