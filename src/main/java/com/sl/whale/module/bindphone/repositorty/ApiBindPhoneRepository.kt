/*
 * Declares the Retrofit endpoints for account binding: checking whether a phone is already bound,
 * sending an SMS code, binding a phone by SMS code or by one-click access code, binding and
 * unbinding a third-party account by type, listing bound accounts and fetching the post-bind skin.
 * Each method returns an RxJava Observable of BaseResp around its typed payload, so no request is
 * sent until a caller subscribes. POST methods are form-encoded and put their @Field values in the
 * body, while GET methods send @Query values in the URL. getMessageCode fills type and code from
 * its Kotlin defaults when callers leave them out.
 */
package com.sl.whale.module.bindphone.repositorty

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.bindphone.model.BindPhoneResp
import com.sl.whale.module.bindphone.model.CheckPhoneBindStatusResp
import com.sl.whale.module.bindphone.model.GetBindListResp
import com.sl.whale.module.bindphone.model.WhaleBindThirdContentResp
import com.sl.whale.module.bindphone.model.WhaleUnBindThirdResp
import com.sl.whale.module.login.model.resp.GetMessageCodeResp

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 绑定页面接口
 */
interface ApiBindPhoneRepository {


	/**
	 * 检查手机号是否有被绑定
	 */
	@GET("/user/accountservice/validatephone")
	fun isThePhoneHasBind(
		@Query("phone") phone: String,
	): Observable<BaseResp<CheckPhoneBindStatusResp>>

	/**
	 * 获取短信验证码
	 */
	@FormUrlEncoded
	@POST("/user/accountservice/sendsmscode")
	fun getMessageCode(
		@Field("phone") phone: String,
		@Field("type") type: Int = 4,
		@Field("code") code: String = "ep_platform",
	): Observable<BaseResp<GetMessageCodeResp>>


	/**
	 * 绑定手机号
	 * @param phone String
	 * @param smsCode String
	 * @param user_token String
	 * @param isChange Int
	 * @return Observable<BaseResp<BindPhoneResp>>
	 */
	@FormUrlEncoded
	@POST("/user/accountservice/bindmobile")
	fun bindPhone(
		@Field("phone") phone: String,
		@Field("smsCode") smsCode: String,
		@Field("user_token") user_token: String,
		@Field("isChange") isChange: Int
	): Observable<BaseResp<BindPhoneResp>>

	/**
	 * 一键绑定
	 * @param accessCode String
	 * @return Observable<BaseResp<Any?>>
	 */
	@FormUrlEncoded
	@POST("/user/accountservice/bindmobilebyoneclick")
	fun loginByBindPhoneByAccess(
		@Field("accessCode") accessCode: String,
	): Observable<BaseResp<Any?>>


	/**
	 *
	 * @param type Int
	 * @param openId String
	 * @param token String
	 * @param expires Long
	 * @param confirmBind Boolean

	 * @return Observable<BaseResp<WhaleBindThirdContentResp>>
	 */
	@GET("user/accountservice/bindthird")
	fun bindThird(
		@Query("type") type: Int,
		@Query("token") token: String,
		@Query("openId") openId: String,
		@Query("expires") expires: Long,
		@Query("confirmBind") confirmBind: Boolean
	): Observable<BaseResp<WhaleBindThirdContentResp>>

	/**
	 * 解绑
	 * @return Observable<BaseResp<WhaleUnBindThirdResp>>
	 */
	@GET("/user/accountservice/unbindthird")
	fun unBindThird(
		@Query("type") type: Int
	): Observable<BaseResp<WhaleUnBindThirdResp>>




	/**
	 * 获取绑定列表
	 * @return Observable<BaseResp<GetBindListResp>>
	 */
	@GET("/user/accountservice/getuseraccounts")
	fun getBindList(): Observable<BaseResp<GetBindListResp>>


	/**
	 * This is the only endpoint under the /v2 prefix. It takes no arguments and reuses
	 * BindPhoneResp as its payload type.
	 */
	@GET("/v2/UserLogin/AfterBindPhone")
	fun getBindPhoneSkin(): Observable<BaseResp<BindPhoneResp>>
}
