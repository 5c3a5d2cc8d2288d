/*
 * Declares a Retrofit GET call, queried by integer type, that emits its wrapped response through
 * an RxJava Observable.
 */
package com.sl.whale.module.home.sidedrawer.repository

import com.sl.whale.data.api.BaseResp

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface HomeDrawerRxService {
    @Headers("Cache-Control: public,max-age=3600")
    @GET("/user/accountservice/test")
    fun test(@Query("type") type: Int): Observable<BaseResp<Any>>
}
