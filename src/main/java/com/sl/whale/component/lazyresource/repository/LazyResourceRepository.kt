/*
 * Retrofit interface whose two calls post the same form fields to the same getconfig endpoint.
 * They differ only in how the BaseResp body is parsed, as RemoteConfigBean or as
 * ResourceConfigModel. Each call returns an RxJava Observable, so the request runs when it is
 * subscribed.
 */
package com.sl.whale.component.lazyresource.repository

import com.sl.whale.component.lazyresource.model.RemoteConfigBean
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.produce.jingbandv5.model.ResourceConfigModel

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LazyResourceRepository {

    /**
     * 配置信息
     */
    @POST("/common/whaleclientconfig/getconfig")
    @FormUrlEncoded
    fun getRemoteConfig(@Field("configGroups") configGroups: String, @Field("appSourceType") type: Int, @Field("appVersion") version: String): Observable<BaseResp<RemoteConfigBean>>


    @FormUrlEncoded
    @POST("/common/whaleclientconfig/getconfig")
    fun getRemoteResource(@Field("configGroups") versionGroups: String, @Field("appSourceType") appSourceType: Int, @Field("appVersion") appVersion: String): Observable<BaseResp<ResourceConfigModel>>

}
