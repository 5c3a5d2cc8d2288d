/*
 * Declares a Retrofit GET call whose RxJava Observable emits the feed ad config wrapped in
 * BaseResp.
 */
package com.sl.whale.module.home.main.reposity

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.home.main.model.FeedAdConfigModel

import io.reactivex.Observable

import retrofit2.http.GET

interface ApiHomeRxService {
    /**
     * The leading slash makes Retrofit resolve this path from the root of the base URL's host and
     * drop any base path.
     */
    @GET("/v2/Activity/GetConfig")
    fun getHomeFeedAdConfig(): Observable<BaseResp<FeedAdConfigModel>>
}
