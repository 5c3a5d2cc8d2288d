/*
 * Handles Rx results of API calls by checking the status carried in a BaseResp and driving an
 * optional StateLayout. A login-expired status clears the token and logs the user out. A success
 * that carries a payload is passed to showInitState, and any other status shows the error state
 * and calls onApiError. Subclasses override those two hooks, stream failures go to onError, and
 * toastError is a helper a subclass can call to show a message.
 */
package com.sl.whale.data.api

import android.text.TextUtils
import com.sl.whale.R
import com.sl.whale.data.net.mtop.adapter.MTopException
import com.sl.whale.module.profile.util.TokenManager
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.common.service.business.rxapi.RxSubscriber
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack

open class WhaleRxSubscriber<DATA>(private val stateLayout: StateLayout? = null) : RxSubscriber<DATA>() {

    val tag = "WhaleRxSubscriber"

    /**
     * Responses that are not BaseResp are ignored here. For a SUCCESS status with result =
     * emptyList(), the list check switches the layout to Error and returns, so showInitState is
     * never reached.
     */
    override fun success(resp: DATA?) {
        val t = resp
        if (t is BaseResp<*>) {
            val status = t.status
            val responseCode = ResponseCode.resolve(status, t.msg)
            if (responseCode == ResponseCode.LOGIN_EXPIRED) {
                ToastUtil.showToast("登录已经过期，需要重新登录")
                TokenManager.instance.updateToken(null)
                stateLayout?.changeState(StateLayout.State.Error)
                UserManager.instance.logout()
            } else if (responseCode == ResponseCode.SUCCESS && t.status != null && (t.result != null || t.data != null)) {
                if (t.result is List<*>) {
                    val list = t.result as List<*>
                    if (list.isEmpty()) {
                        stateLayout?.changeState(StateLayout.State.Error)
                        return
                    }
                }
                showInitState(t)
            } else {
                LogTrack.log(tag, "api status error")
                stateLayout?.changeState(StateLayout.State.Error)
                onApiError(responseCode, t.msg)
            }
        }
    }

    open fun showInitState(o: DATA?) {
        stateLayout?.changeState(StateLayout.State.INIT)
    }
    
    /**
     * The default does nothing, and it runs only after the layout has already been switched to
     * Error.
     */
    open fun onApiError(responseCode: ResponseCode, errorMessage: String) {
        //子类处理此错误
    }

    override fun onError(throwable: Throwable) {
        stateLayout?.changeState(StateLayout.State.Error)
    }


    /**
     * Toasts only for MTopException, and not for the two global error codes. When no custom text
     * is passed, the generic whale_error_tip string is shown.
     */
    fun toastError(throwable: Throwable, errorToast: String = "") {
        // 通用错误提示处理
        if (throwable is MTopException) {
            if (throwable.retCode != "FAIL_BIZ_GLOBAL_APP_ACTION_ERROR"
                    && throwable.retCode != "FAIL_BIZ_GLOBAL_APPLICATION_ERROR") {
                if (!TextUtils.isEmpty(errorToast)) {
                    ToastUtil.showToast(errorToast)
                } else {
                    ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_error_tip))
                }
            }
        }
    }
}
