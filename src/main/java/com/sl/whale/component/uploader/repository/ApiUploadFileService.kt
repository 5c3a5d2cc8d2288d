package com.sl.whale.component.uploader.repository

import com.sl.whale.component.uploader.resp.UploadInfoResp
import com.sl.whale.component.uploader.resp.VocalDetectorResp
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.profile.model.resp.ImageUploadResp
import com.sl.whale.module.profile.model.resp.UserHeadImageUploadResp
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 文件上传：申请 OSS 上传凭证，上传后通知服务端。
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
    fun beginUpload(@Field("file_type") fileType: String, @Field("file_md5") fileMd5: String): Observable<BaseResp<UploadInfoResp>>

    /**
     * 图片上传完成，返回图片地址
     */
    @POST("/v2/UserUpload/FinishUpload")
    @FormUrlEncoded
    fun finishUpload(@Field("file_type") fileType: String, @Field("file_md5") fileMd5: String): Observable<BaseResp<ImageUploadResp>>

    /**
     * 更新用头像信息
     */
    @POST("/v2/UserUpload/UserHeadUpload")
    @FormUrlEncoded
    fun uploadUserHeadImg(@Field("file_md5") fileMd5: String): Observable<BaseResp<UserHeadImageUploadResp>>

    /**
     * 上传录制的音频文件
     */
    @POST("/mp/lumos-whale/v1/SongFragment/Upload")
    @FormUrlEncoded
    fun finishAudioUpload(
        @Field("label") label: String,
        @Field("scenes") scenes: String,
        @Field("activity_id") activityId: Int,
        @Field("song_fragment_id") songFragmentId: Int,
        @Field("pure_voice_end_time") pureVoiceEndTime: Int,
        @Field("pure_voice_object") pureVoiceObject: String
    ): Observable<BaseResp<VocalDetectorResp>>
}
