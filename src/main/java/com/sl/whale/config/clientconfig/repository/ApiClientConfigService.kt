/*
 * Declares the Retrofit endpoints for client configuration, each returning an RxJava Observable of
 * BaseResp that callers subscribe to.
 */
package com.sl.whale.config.clientconfig.repository

import com.sl.whale.TheApplication
import com.sl.whale.component.lazyresource.model.RemoteConfigBean
import com.sl.whale.config.clientconfig.repository.resp.ClientConfigResp
import com.sl.whale.config.clientconfig.repository.resp.ClientSongTabConfigResp
import com.sl.whale.data.api.BaseResp
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiClientConfigService {
    /**
     * Sends appSourceType as a query parameter, which is 0 unless given.
     */
    @GET("mtop.whale.common.epgetconfigservice.getclientconfig")
    @Headers("totalUrl:1")
    fun getClientConfig(
        @Query("appSourceType") appSourceType: Int = 0
    ): Observable<BaseResp<ClientConfigResp>>

    /**
     * Form-encoded POST. ClientConfigHelper2 passes only configGroups, so appSourceType defaults
     * to 0 and appVersion is read from the application's versionName each time the default is
     * used.
     */
    @FormUrlEncoded
    @POST("/common/whaleclientconfig/getconfig")
    fun getWhaleClientConfig(
            @Field("configGroups") configGroups: String,
            @Field("appSourceType") appSourceType: Int = 0,
            @Field("appVersion") appVersion: String = TheApplication.getApplication().versionName
    ): Observable<BaseResp<RemoteConfigBean?>>

    @GET("mtop.whale.common.epgetconfigservice.getsongtabconfig")
    @Headers("totalUrl:1")
    fun getSongTabConfig(): Observable<BaseResp<ClientSongTabConfigResp>>

}
