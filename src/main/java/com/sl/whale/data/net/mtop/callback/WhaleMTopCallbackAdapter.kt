/*
 * Turns mtop SDK listener callbacks into calls on a typed WhaleMTopRespCallback. All three
 * listener entries go through notifyResponse. It hands the raw response to onResponse, logs in
 * debug builds, and then either decodes the body or picks a negative failure code. parseResponse
 * decodes the JSON body against responseType in one of three ways. Both the success and failure
 * outcomes are posted to the main handler, while the error entries also dispatch the codes to
 * WhaleMtopErrorHandlerCenter. startTime is taken when the adapter is built, so the logged cost
 * runs from construction to the callback.
 */
package com.sl.whale.data.net.mtop.callback

import android.os.SystemClock
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.MTopJson
import com.sl.whale.data.net.mtop.log.MtopLogger
import com.sl.whale.data.net.mtop.request.CallTypeHelper
import com.sl.whale.data.net.mtop.errorhandler.WhaleMtopErrorHandlerCenter
import com.taobao.tao.remotebusiness.IRemoteBaseListener
import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.ProcessUtil
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import mtopsdk.mtop.domain.BaseOutDo
import mtopsdk.mtop.domain.MtopResponse

/**
 * mTop请求结果回调转换，统一化请求结果
 */
class WhaleMTopCallbackAdapter<T>(private val responseType: Type,
                                  private val callback: WhaleMTopRespCallback<T>?) : IRemoteBaseListener {
    /**
     * 请求开始时间，用于计算耗时
     */
    private val startTime = SystemClock.elapsedRealtime()
    private val TAG = "WhaleMTopFinishListener"

    override fun onSuccess(requestType: Int, response: MtopResponse?, pojo: BaseOutDo?, context: Any?) {
        notifyResponse(response)
    }

    override fun onSystemError(requestType: Int, response: MtopResponse?, context: Any?) {
        notifyResponse(response)
        // Runs after notifyResponse has only queued the outcome, so the error center may see the
        // error before the callback's onFailed runs; a null response sends empty strings.
        WhaleMtopErrorHandlerCenter.dispatchError(response?.retCode ?: "", response?.retMsg ?: "")
    }

    override fun onError(requestType: Int, response: MtopResponse?, context: Any?) {
        notifyResponse(response)
        WhaleMtopErrorHandlerCenter.dispatchError(response?.retCode ?: "", response?.retMsg ?: "")
    }

    /**
     * 请求回调
     */
    private fun notifyResponse(response: MtopResponse?) {
        // Called directly on the listener's thread, possibly with null, and before the posted
        // onSuccess/onFailed.
        callback?.onResponse(response)

        // elapsedRealtime is monotonic, so wall-clock changes during the request don't skew the
        // cost.
        val costTime = SystemClock.elapsedRealtime() - startTime
        if (DebugUtil.isDebug()) {
            val log = StringBuilder("\n=====================>请求回调<=====================\n")
                .append("【API】:${response?.api}\n")
                .append("【traceId】:${response?.dataJsonObject?.optJSONObject("header")?.optString("traceId")}\n")
                .append("【retCode】:${response?.retCode}\n")
                .append("【retMsg】:${response?.retMsg}\n")
                .append("【cost】:$costTime\n")
                .append("【response】:${response?.dataJsonObject}\n")
                .toString()
            MtopLogger.logRequest(log)
        }

        when {
            // The null check comes first so the later branches can read response without null
            // handling.
            response == null -> notifyFailed(-1, "response is null", response)

            /** common api error*/
            response.isApiSuccess -> parseResponse(response) //请求成功
            // Checks run top to bottom and the first true one picks the code; -8 is used both for
            // api locked and for mtop sdk error.
            response.isSessionInvalid -> notifyFailed(-3, "session invalid", response) //session失效
            response.isSystemError -> notifyFailed(-4, "system error", response)  //系统错误
            response.isNetworkError -> notifyFailed(-5, "network error", response) //网络错误
            response.isExpiredRequest -> notifyFailed(-6, "expired request", response) //请求过期
            response.is41XResult -> notifyFailed(-7, "41XResult", response) //41X结果
            response.isApiLockedResult -> notifyFailed(-8, "api locked", response) //接口锁
            response.isMtopSdkError -> notifyFailed(-8, "mtop sdk error", response) //mtop sdk error

            else -> notifyFailed(-2, response.retMsg?: "response failed", response)
        }
    }

    /**
     * 成功数据解析回调
     */
    private fun parseResponse(response: MtopResponse) {

        try {
            // A fresh Gson adapter for the full responseType, used by the BaseResp branch and the
            // plain branch.
            val adapter = Gson().getAdapter(TypeToken.get(responseType))
            var isBaseResp = false


            // Branch one: responseType is BaseResp<X>, so the whole body decodes straight into the
            // wrapper, which is delivered as is.
            val respData = if (responseType is ParameterizedType && CallTypeHelper.TypeResolver.getRawType(responseType) == BaseResp::class.java) {
                isBaseResp = true
                adapter.fromJson(response.dataJsonObject.toString()) as BaseResp<Any>
            } else {

                // Branch two: the raw class carries MTopJson, so the wrapper is parsed generically
                // and data is decoded separately into responseType.
                val typeAdapterFactory = TypeToken.get(responseType).rawType.getAnnotation(MTopJson::class.java)
                if (typeAdapterFactory != null) {
                    TypeToken.get(responseType).rawType.getAnnotation(MTopJson::class.java).let {
                        isBaseResp = true
                        //先将整体解析为BaseResp
                        val resp = GsonHelper.fromJson2(response.dataJsonObject.toString(), BaseResp::class.java) as BaseResp<Any>
                        //获取MTopJson的value
                        val key = it.value
                        //取data的字符串如果key为空直接取整个data，否则取data中的key
                        val dataStr = if (TextUtils.isEmpty(key)) {
                            // An empty key takes the whole "data" object as the JSON to decode.
                            response.dataJsonObject.optJSONObject("data").toString()
                        } else {
                            // optString yields "" when the key is absent, which then fails to
                            // parse and falls through to the alternates.
                            response.dataJsonObject.optJSONObject("data").optString(key).toString()
                        }
                        //取到真实数据
                        resp.data = GsonHelper.fromJsonOrNull(dataStr, responseType)

                        //如果声明了保底字段则从保底字段中找数据
                        if (resp.data == null) {
                            // Alternate keys are tried in declared order, and the first one that
                            // parses to non-null wins; if none does, data stays null.
                            for (alt in it.alternate) {
                                resp.data = GsonHelper.fromJsonOrNull(response.dataJsonObject.optJSONObject("data").optString(alt), responseType)
                                if (resp.data != null) {
                                    break //找到则break
                                } else {
                                    continue //没找到继续找
                                }
                            }
                        }
                        // result mirrors data, so readers of either field see the decoded value.
                        resp.result = resp.data
                        resp
                    }
                } else {
                    // Branch three: a plain type. status and msg are copied from the top level (""
                    // when missing), and the whole body is decoded into result.
                    val baseResp = com.sl.whale.data.api.BaseResp<Any>()
                    baseResp.status = response.dataJsonObject.optString("status")
                    baseResp.msg = response.dataJsonObject.optString("msg")
                    baseResp.result = adapter.fromJson(response.dataJsonObject.toString())
                    baseResp
                }
            }
            // Branches one and two deliver the wrapper, while branch three unwraps it. For
            // example, Song without MTopJson delivers a Song, but BaseResp<Song> delivers the
            // BaseResp. The cast to T is unchecked because of erasure, so a mismatch only surfaces
            // inside the callback.
            ProcessUtil.mainHandler.post {
                callback?.onSuccess((if (isBaseResp) respData else respData.result) as T)

            }


        } catch (e: Exception) {
            // Any decode exception ends here, and the callback receives -12 with the exception
            // message and the fixed "errorParseResponseData" tag in the retCode slot.
            MtopLogger.logWarn(TAG) {
                "<<< exception: ${e.message}"
            }

            ProcessUtil.mainHandler.post {
                callback?.onFailed(-12, e.message.toString(), "errorParseResponseData", response.retMsg)
            }
        }
    }

    /**
     * 错误回调
     */
    private fun notifyFailed(errorCode: Int, errorMsg: String, response: MtopResponse?) {
        // Posted so onFailed runs on the main thread whatever thread the listener used; a null
        // response yields empty retCode and retMsg.
        ProcessUtil.mainHandler.post {
            callback?.onFailed(errorCode, errorMsg, response?.retCode ?: "", response?.retMsg ?: "")
        }
    }

}
