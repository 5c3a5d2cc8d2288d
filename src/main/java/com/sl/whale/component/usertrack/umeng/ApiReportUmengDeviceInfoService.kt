/*
 * Retrofit interface that posts device and network identifiers as a form-encoded body to the
 * reportactivate path. It returns an RxJava Observable of the wrapped response. Each parameter is
 * sent as one form field named by its @Field string. Renaming a Kotlin parameter does not change
 * the request, but editing an annotation string does.
 */
package com.sl.whale.component.usertrack.umeng

import com.sl.whale.data.api.BaseResp

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * The returned Observable is cold, so no request is made until something subscribes, and each
 * subscription sends again.
 */
interface ApiReportUmengDeviceInfoService {

    @Headers("totalUrl:1")
    @FormUrlEncoded
    @POST("mtop.whale.common.epgetconfigservice.reportactivate")
    fun reportUmengDeviceInfo(
            @Field("platformName") name: String,
            @Field("phoneVersion") phoneVersion: String,
            @Field("appId") appId: String,
            @Field("deModel") deModel: String,
            @Field("opsVersion") opsVersion: String,
            @Field("netType") netType: String,
            @Field("netSubType") netSubType: String,
            @Field("netOperation") netOperation: String,
            @Field("phoneResolution") phoneResolution: String,
            @Field("mac") mac: String,
            @Field("imei") imei: String,
            @Field("imsi") imsi: String,
            @Field("androidId") androidId: String,
            @Field("idfa") idfa: String,
            @Field("idfv") idfv: String,
            @Field("oaid") oaid: String
    ): Observable<BaseResp<UploadUmengDeviceInfoResp>>
}
