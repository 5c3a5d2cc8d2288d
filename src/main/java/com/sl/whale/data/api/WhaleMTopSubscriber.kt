/*
 * Subscriber that turns RxSubscriber results into onData or onFailure calls. BaseResp payloads are
 * checked through ResponseCode. An expired login clears the token and logs out with neither
 * callback, and a failed status or empty body becomes an MTopException. Payloads of any other type
 * go straight to onData.
 */
package com.sl.whale.data.api

import com.sl.whale.data.net.mtop.adapter.MTopException
import com.sl.whale.module.profile.util.TokenManager
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.common.service.business.rxapi.RxSubscriber
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack

open class WhaleMTopSubscriber<DATA> : RxSubscriber<DATA>() {
    private var lastResp: BaseResp<*>? = null
    private val tag: String = "WhaleMTopSubscriber"

    /**
     * 不能手动调用对应的成功和失败，要注意非空检查
     */
    final override fun success(data: DATA?) {
        // A null payload goes through onError as FAIL_RESPONSE_NULL with an empty message.
        data?.let {
            if (it is BaseResp<*>) {
                lastResp = it
                val code = ResponseCode.resolve(it.status, it.msg)
                // This branch returns without calling onData or onFailure.
                if (code == ResponseCode.LOGIN_EXPIRED) {
                    //登录过期的全局拦截，这个在错误回调也可以做成全局拦截
                    ToastUtil.showToast("登录已经过期，需要重新登录")
                    TokenManager.getInstance().setToken(null)
                    UserManager.getInstance().logout()
                    return
                }
                // Each of these cases reaches onFailure through onError and carries the server
                // msg.
                if (code != ResponseCode.SUCCESS || it.status == null || (it.result == null && it.data == null)) {
                    LogTrack.info(tag, "api status error")
                    onError(MTopException("FAIL_RESPONSE_NULL", it.msg))
                    //返回参数为空的全局拦截，这个在错误回调也可以做成全局拦截
                } else {
                    // An empty result list ends the call with no callback at all.
                    if (it.result is List<*>?) {
                        val list = it.result as List<*>?
                        if (list?.isEmpty() == true) {
                            return
                        }
                    }
                    // A null data field leads to onFailure instead of onData.
                    @Suppress("UNCHECKED_CAST")
                    (it.data as? DATA)?.let { d ->
                        onData(d)
                    } ?: onFailure(MTopException("FAIL_RESPONSE_NULL", it.msg))
                }
            } else {
                onData(it)
            }
        } ?: onError(MTopException("FAIL_RESPONSE_NULL", ""))
    }

    /**
     * 进行统一的错误转换
     */
    final override fun onError(throwable: Throwable) {
        // Other throwables are wrapped as FAIL_JAVA_EXCEPTION, so onFailure receives an
        // MTopException either way.
        if (throwable !is MTopException) {
            onFailure(MTopException("FAIL_JAVA_EXCEPTION", throwable.message ?: ""))
        } else {
            onFailure(throwable)
        }
    }

    /**
     * Both hooks are empty, and subclasses override the ones they need.
     */
    open fun onData(data: DATA) {}

    open fun onFailure(throwable: MTopException) {}
}
