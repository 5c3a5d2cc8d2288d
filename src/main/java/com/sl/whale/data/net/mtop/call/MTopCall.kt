/*
 * Wraps a Retrofit Call so the request goes through an MtopBusiness built from the wrapped call
 * and option, unless the is_mtop preference is false. Interceptors from the factory, plus a cache
 * interceptor and the option's own, get the business in onPrepare and then onExecute, and later
 * see the outcome through onFinish and onSuccess. enqueue reports through InterceptingCallback and
 * WhaleMTopCallbackAdapter. execute maps the synchronous MtopResponse to a Retrofit Response,
 * using codes 997, 998 and 999 for non-success.
 */
package com.sl.whale.data.net.mtop.call

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.net.mtop.callback.WhaleMTopCallbackAdapter
import com.sl.whale.data.net.mtop.factory.WhaleMTopApiInterceptorFactory
import com.sl.whale.data.net.mtop.factory.WhaleMTopRequestFactory
import com.sl.whale.data.net.mtop.interceptor.CacheMTopConnectInterceptor
import com.sl.whale.data.net.mtop.interceptor.IWhaleMTopConnectInterceptor
import com.sl.whale.data.net.mtop.option.IMTopApiOption
import com.sl.whale.data.net.mtop.request.CallTypeHelper
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.taobao.tao.remotebusiness.MtopBusiness
import mtopsdk.mtop.domain.MtopResponse
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class MTopCall<T>(
    responseType: Type,
    call: Call<T>,
    mTopOption: IMTopApiOption?
) : Call<T> {
    private var call: Call<T> = call
    private var responseType: Type = responseType
    private val mTopOption: IMTopApiOption? = mTopOption

    /**
     * Stays null until enqueue or execute creates the business, so cancel and isCanceled check it
     * before use.
     */
    var builder: MtopBusiness? = null
    var interceptors: MutableList<IWhaleMTopConnectInterceptor> = WhaleMTopApiInterceptorFactory.createInterceptors()


    /**
     * The cache interceptor is added once here, only when the option asks for caching, and it
     * shares this call's responseType.
     */
    init {
        if (mTopOption != null && mTopOption.useCache()) {
            interceptors.add(CacheMTopConnectInterceptor(responseType))
        }
    }


    override fun enqueue(callback: Callback<T>?) {
        // When the is_mtop preference is false (it defaults to true), the wrapped Retrofit call
        // runs unchanged and no interceptor is involved.
        if (!WhaleSharePreference.getInstance().getBooleanForWhale("is_mtop", true)) {
            call.enqueue(callback)
            return
        }
        val optionInterceptors = mTopOption?.interceptors()
        // Option interceptors are appended only when the option exists and returns a non-empty
        // list; an absent option, a null list or an empty list adds nothing.
        if (mTopOption == null || optionInterceptors == null || optionInterceptors.isNotEmpty()) {
            val extraInterceptors = mTopOption?.interceptors()
            if (extraInterceptors != null) {
                interceptors.addAll(extraInterceptors)
            }
        }
        builder = WhaleMTopRequestFactory.getInstance().createBusiness(call, mTopOption)
        // onPrepare runs for every interceptor before any onExecute, so each can adjust the
        // business first.
        for (interceptor in interceptors) {
            interceptor.onPrepare(builder!!)
        }
        // 拦截器可直接返回结果，此时直接回调
        var response: Any?
        for (interceptor in interceptors) {
            // A non-null result from onExecute is delivered to the callback as a success right
            // away; the loop and the network request still continue afterwards.
            response = interceptor.onExecute(builder!!)
            if (response != null && callback != null) {
                @Suppress("UNCHECKED_CAST")
                callback.onResponse(call, Response.success(response as T))
            }
        }

        val whaleCallback = InterceptingCallback<T>(call, callback, interceptors)
        val adapter = WhaleMTopCallbackAdapter<T>(responseType, whaleCallback)
        // The adapter, built with responseType, reports to InterceptingCallback; startRequest then
        // sends the request without waiting for the result.
        val listener = builder?.registerListener(adapter)
        listener?.startRequest()
    }

    override fun isExecuted(): Boolean {
        return !isCanceled()
    }

    override fun clone(): Call<T> {
        return call.clone()
    }

    override fun isCanceled(): Boolean {
        return if (builder == null) {
            call.isCanceled()
        } else {
            // Once a business exists, the call counts as canceled only if both the wrapped call
            // and the business task are canceled.
            call.isCanceled() && builder!!.isTaskCanceled()
        }
    }

    override fun cancel() {
        call.cancel()
        if (builder != null) {
            builder!!.cancelRequest()
        }
    }

    @Throws(IOException::class)
    override fun execute(): Response<T>? {
        if (!WhaleSharePreference.getInstance().getBooleanForWhale("is_mtop", true)) {
            return call.execute()
        }
        val optionInterceptors = mTopOption?.interceptors()
        if (mTopOption == null || optionInterceptors == null || optionInterceptors.isNotEmpty()) {
            val extraInterceptors = mTopOption?.interceptors()
            if (extraInterceptors != null) {
                interceptors.addAll(extraInterceptors)
            }
        }

        builder = WhaleMTopRequestFactory.getInstance().createBusiness(call, mTopOption)

        for (interceptor in interceptors) {
            interceptor.onPrepare(builder!!)
        }

        // The result may be null; every interceptor's onFinish still sees it before it is mapped.
        val result = builder!!.syncRequest()

        for (interceptor in interceptors) {
            interceptor.onFinish(result)
        }

        // A null result gives 998 with an empty body. An API failure or missing data gives 997,
        // with the error fields as JSON in the message. A parse failure gives 999, with bytedata
        // as the body.
        return if (result == null) {
            buildErrorResponse(998, result)
        } else if (!result.isApiSuccess() || result.dataJsonObject == null) {
            val eJson = JSONObject()
            eJson.put("responseCode", result.responseCode)
            eJson.put("retCode", result.retCode)
            eJson.put("api", result.api)
            eJson.put("retMsg", result.retMsg)
            eJson.put("mappingCode", result.mappingCode)
            eJson.put("mappingCodeSuffix", result.mappingCodeSuffix)
            val requestBody = call.request().body()
            var erroBody: ResponseBody? = null
            var contentType: MediaType? = null
            contentType = if (requestBody != null) {
                requestBody.contentType()
            } else {
                null
            }
            // The error body is empty and takes the request body's content type, or no type when
            // the request has no body.
            erroBody = ResponseBody.create(contentType, "")
            val rawResp = buildOkHttpResp(997)
            rawResp.message(eJson.toString())
            Response.error(erroBody, rawResp.build())

        } else {
            val resultStruct = parseResponse(result)
            if (resultStruct != null) {
                for (interceptor in interceptors) {
                    interceptor.onSuccess(resultStruct)
                }
                Response.success(resultStruct)
            } else {
                // parse failed
                buildErrorResponse(999, result)
            }
        }

    }


    /**
     * Builds a synthetic OkHttp response tied to the wrapped request, giving Response.error a raw
     * response whose code carries the 997 to 999 marker.
     */
    private fun buildOkHttpResp(code: Int): okhttp3.Response.Builder {
        val okHttpRespBuilder = okhttp3.Response.Builder()
        okHttpRespBuilder.request(call.request())
            .protocol(Protocol.HTTP_1_1)
            .code(code)
            .message("http错误")
        return okHttpRespBuilder
    }

    /**
     * 错误响应处理
     */
    private fun buildErrorResponse(code: Int, response: MtopResponse?): Response<T> {
        // The body reuses the request's content type and holds the response's bytedata, or zero
        // bytes when the response or its bytedata is null.
        val body = call.request().body()
        return Response.error(
            ResponseBody.create(
                body?.contentType(),
                if (response == null) ByteArray(0) else (if (response.bytedata != null) response.bytedata else ByteArray(
                    0
                ))
            ), buildOkHttpResp(code).build()
        )
    }


    /**
     * 解析响应数据
     */
    @Suppress("UNCHECKED_CAST")
    private fun parseResponse(mtopResponse: MtopResponse): T? {
        try {
            val responseAdapter = Gson().getAdapter(TypeToken.get(responseType))
            // For BaseResp<...>, the data JSON is parsed straight into it. For any other type,
            // status and msg are read and the whole data JSON is parsed as responseType into
            // result, but only result is returned.
            return if (responseType !is ParameterizedType || CallTypeHelper.TypeResolver.getRawType(
                    responseType
                ) != BaseResp::class.java
            ) {
                val baseApiResp = BaseResp<Any>()
                baseApiResp.status = mtopResponse.dataJsonObject.optString("status")
                baseApiResp.msg = mtopResponse.dataJsonObject.optString("msg")
                baseApiResp.result =
                    responseAdapter.fromJson(mtopResponse.dataJsonObject.toString())
                baseApiResp.result as T?
            } else {
                responseAdapter.fromJson(mtopResponse.dataJsonObject.toString()) as BaseResp<*> as T?
            }
        } catch (e: Exception) {
            // Any parse exception yields null, which execute turns into code 999.
            return null
        }

    }


    override fun request(): Request {
        return call.request()
    }
}
