package com.sl.whale.module.bindphone.util

import com.sl.whale.module.login.model.resp.OperatorTokenModel

/**
 * One-click bind for a user who logged in with a third-party account (C2): the operator token
 * goes to the callback set with [setModelCallback]; its view model binds the phone and reports
 * back through [notifyResult].
 */
class OneClickForBindProxy : AbsOneClickProxy() {

    private var tokenCallback: ((OperatorTokenModel) -> Unit)? = null

    fun setModelCallback(callback: (OperatorTokenModel) -> Unit) {
        tokenCallback = callback
    }

    override fun onTokenReceived(model: OperatorTokenModel) {
        tokenCallback?.invoke(model)
    }

    /** Reports the bind result and closes the auth page. */
    fun notifyResult(success: Boolean, isCancel: Boolean, msg: String) {
        notifyResult(success, isCancel, true, msg)
    }

    /** (success, cancelled) when the bind ends. */
    fun setOnResult(callback: (Boolean, Boolean) -> Unit) {
        resultCallback = callback
    }

    /** The operator's auth page showed. */
    fun setOnPageShow(callback: () -> Unit) {
        successCallback = callback
    }

    /** The user chose another way (the page closed without a token). */
    fun setOnFail(callback: () -> Unit) {
        cancelCallback = callback
    }

    /** Asks the operator for a token (opens its auth page). */
    fun start() = requestLoginToken()

    /** Drops the callbacks when the owner is cleared, so the auth page can no longer reach it. */
    fun reset() {
        tokenCallback = null
        resultCallback = null
        successCallback = null
        cancelCallback = null
    }
}
