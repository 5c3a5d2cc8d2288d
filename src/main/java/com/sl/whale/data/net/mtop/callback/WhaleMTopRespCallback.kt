/*
 * Typed callback that receives the raw mtop response, the decoded data, or a failure code with the
 * server's retCode and retMsg.
 */
package com.sl.whale.data.net.mtop.callback

import mtopsdk.mtop.domain.MtopResponse

/**
 *
 * 功能：mTop网络请求回调
 */
interface WhaleMTopRespCallback<in DATA> {
    fun onResponse(response: MtopResponse?)
    fun onSuccess(data: DATA)
    fun onFailed(code: Int, msg: String, retCode: String, retMsg: String)
}
