/*
 * Declares a single form-encoded POST that submits user feedback text and contact details, filling
 * the remaining fields with defaults.
 */
package com.sl.whale.module.profile.repository

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.profile.util.AppVersionHelper
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiUserFeedbackRxService {
    /**
     * When a field is omitted, image_count and dev_info are sent as "0". app_ver is read from
     * AppVersionHelper each time the call is made.
     */
    @POST("/v2/UserUpload/PushUserFeedback")
    @FormUrlEncoded
    fun pushUserFeedback(
        @Field("message") message: String,
        @Field("contact_way") contact_way: String,
        @Field("image_count") image_count: String = "0",
        @Field("app_ver") app_ver: String = AppVersionHelper.getAppVersion(),
        @Field("dev_info") dev_info: String = "0"
    ): Observable<BaseResp<Any>>
}
