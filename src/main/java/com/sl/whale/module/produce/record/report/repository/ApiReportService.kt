/*
 * Declares the Retrofit call that submits a report as a form-encoded POST and emits the wrapped
 * ReportResultResp through an RxJava Observable.
 */
package com.sl.whale.module.produce.record.report.repository

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.produce.record.report.model.ReportResultResp
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * 唱鲸 -- 举报
 */
interface ApiReportService {
    @Headers("totalUrl:1")
    @FormUrlEncoded
    @POST("mtop.whale.common.epsongreportservice.addreport")
    fun report(@Field("reportedId") reportedBy: String,
               @Field("reportType") reportType: Int,
               @Field("contentType") contentType: Int,
               @Field("contentId") contentId: String,
               @Field("message") extendMsg: String): Observable<BaseResp<ReportResultResp>>
}
