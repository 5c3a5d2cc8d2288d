/*
 * Declares the Retrofit calls that fetch user-action config and upload user-action data, each
 * returned as an RxJava Observable of a BaseResp.
 */
package com.sl.whale.module.highway.repository

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.highway.repository.resp.SendUserActionResp
import com.sl.whale.module.produce.jingbandv5.model.ResourceConfigModel

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface ApiHighwayService {
    /**
     * Sends its three arguments as form fields to the client config endpoint and parses the reply
     * as a ResourceConfigModel.
     */
    @POST("/common/whaleclientconfig/getconfig")
    @FormUrlEncoded
    fun getUserActionConfig(@Field("configGroups") configGroups: String, @Field("appSourceType") appSourceType: Int, @Field("appVersion") appVersion: String): Observable<BaseResp<ResourceConfigModel>>

    /**
     * Posts the serialized action data as the single form field actionBody; the totalUrl header is
     * added to every such request.
     */
    @FormUrlEncoded
    @POST("mtop.whale.user.action.senduseraction")
    @Headers("totalUrl:1")
    fun sendUserAction(@Field("actionBody") actionBody: String): Observable<BaseResp<SendUserActionResp>>
}
