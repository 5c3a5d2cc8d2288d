/*
 * Wraps PhoneNumberAuthHelper one-click phone authentication for binding. requestLoginToken checks
 * the environment and asks for a token, and results arrive on tokenListener. The listener parses
 * each JSON result into an OperatorTokenModel and routes it: auth-page-shown goes to
 * successCallback, other success codes go to the subclass's onTokenReceived, and a change-login
 * failure closes the page and fires cancelCallback. Other failures are tracked and go through
 * notifyResult, which may report the error, then closes the page and fires resultCallback on the
 * main handler. The callbacks are read only when events arrive, so callers assign them before
 * requestLoginToken.
 */
package com.sl.whale.module.bindphone.util

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.InitResult
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.common.util.NetworkUtils
import com.sl.whale.common.util.extension.getMainHandler
import com.sl.whale.component.appmonitor.BaseMonitor
import com.sl.whale.component.appmonitor.WhaleFullLinkMonitor
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.login.model.resp.OperatorTokenModel
import com.sl.whale.module.login.viewmodel.LoginViewModel
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.logtrack.LogTrack

abstract class AbsOneClickProxy {
    protected val tag = "AbsOneClickProxy"
    /**
     * Lazy, so the helper is built on first use, after tokenListener below has been initialized;
     * an eager initializer here would run first and pass tokenListener before it is assigned.
     */
    protected val mAuthHelper: PhoneNumberAuthHelper by lazy {
        PhoneNumberAuthHelper.getInstance(ContextUtil.getContext(), tokenListener)
    }
    /**
     * Assigned by subclasses; read only for the "cellular" tracking field, where null counts as
     * false.
     */
    protected var initResult: InitResult? = null
    /**
     * Becomes true once the SDK reports the auth page was shown, and is sent with every error
     * report from notifyResult.
     */
    private var jumpAuthPage = false
    /**
     * 返回结果：是否成功,是否是用户自己取消
     */
    var resultCallback: ((Boolean, Boolean) -> Unit)? = null
    /**
     * 跳转授权页成功的回调
     */
    var successCallback: (() -> Unit)? = null

    /**
     * 选择其它号码绑定时的回调
     */
    var cancelCallback: (() -> Unit)? = null

    private val tokenListener = object : TokenResultListener {
        override fun onTokenSuccess(value: String) {
            // Unparsable JSON gives null, and the let below then skips the event entirely, so no
            // callback fires.
            val operatorTokenModel = try {
                GsonHelper.fromJson2(value, OperatorTokenModel::class.java)
            } catch (e: Exception) {
                null
            }
            operatorTokenModel?.let {
                LogTrack.log(tag, "onTokenSuccess:$value")
                when (it.code) {
                    // The page-shown event comes through the success channel but carries no token,
                    // so it only marks jumpAuthPage and fires successCallback.
                    LoginViewModel.AuthReturnType.JumpAuthPageSuccess.code -> {
                        jumpAuthPage = true
                        successCallback?.invoke()
                    }
                    else -> {
                        onTokenReceived(it)
                    }
                }
            }
        }

        override fun onTokenFailed(value: String) {
            LogTrack.log(tag, "onTokenFailed:$value")
            val operatorTokenModel = try {
                GsonHelper.fromJson2(value, OperatorTokenModel::class.java)
            } catch (e: Exception) {
                null
            }
            operatorTokenModel?.let {
                // Quitting the auth activity is ignored: this return leaves onTokenFailed, so
                // nothing is tracked and resultCallback is not invoked.
                if (it.code == LoginViewModel.AuthReturnType.QuitAuthActivity.code) {
                    return
                }
                when (it.code) {
                    // The user picked another number: the page is closed and cancelCallback fires
                    // instead of resultCallback.
                    LoginViewModel.AuthReturnType.ChangeLogin.code -> {
                        mAuthHelper.quitLoginPage()
                        cancelCallback?.invoke()
                    }

                    else -> {
                        // Tracking fields record carrier, network type, SIM presence, 4G-auth
                        // capability, whether the user cancelled, the result code and the raw
                        // JSON.
                        val params: HashMap<String?, Any?> =
                            HashMap()
                        params["operator"] = NetworkUtils.getCarrierName()
                        params["network"] = NetworkUtils.getNetworkType()
                        params["sim"] = NetworkUtils.hasSimSerial()
                        params["cellular"] =
                            initResult?.isCan4GAuth ?: false
                        params["user_cancel"] =
                            (operatorTokenModel?.code == LoginViewModel.AuthReturnType.CancelLogin.code)
                        params["reason_code"] = operatorTokenModel?.code
                        params["reason"] = value
                        UtTrackHelper.commitTrack(
                            "一键绑定页",
                            "拉取状态",
                            params
                        )

                        // A CancelLogin code marks the result as a user cancel, so notifyResult
                        // skips the error report for it.
                        notifyResult(
                            false,
                            it.code == LoginViewModel.AuthReturnType.CancelLogin.code,
                            message = value
                        )
                    }
                }
            }
        }
    }

    /**
     * Receives every parsed success result except the page-shown event.
     */
    abstract fun onTokenReceived(model: OperatorTokenModel)


    fun requestLoginToken() {
        LogTrack.log(tag, "   getLoginToken -------- ")
        // The listener is registered again on each request, along with the SDK info.
        mAuthHelper.setAuthListener(tokenListener)
        mAuthHelper.setAuthSDKInfo("YOUR_AUTH_SDK_SECRET")
        if (mAuthHelper.checkEnvAvailable()) {
            mAuthHelper.getLoginToken(5000)
        } else {
            // With an unusable environment the result is failure and not a cancel, and addCheck is
            // false, so no error is reported.
            notifyResult(
                false,
                false,
                false,
                "不支持4G认证"
            )
        }
    }

    /**
     * 失败且非用户取消时，按addCheck上报错误，然后在主线程关闭授权页并回调结果
     */
    fun notifyResult(success: Boolean, isCancel: Boolean, addCheck: Boolean = true, message: String) {
        // Only a failure that is not a cancel and has addCheck set is reported: (false, false,
        // true) reports, while (false, true, any) and (true, any, any) do not.
        if (!success && !isCancel && addCheck) {
            val jsonString = BaseMonitor.toJsonWithBaseInfo(hashMapOf<String, Any>("errorMessage" to message, "isJumpAuthPage" to jumpAuthPage))
            WhaleFullLinkMonitor.getInstance
                .reportError(jsonString, WhaleFullLinkMonitor.FullLinkErrorType.FastClickError, message)
        }
        // Posted to the main handler so that closing the page and resultCallback both run on the
        // main thread, whatever thread called in; the page is closed on success too.
        getMainHandler().post {
            mAuthHelper.quitLoginPage()
            resultCallback?.invoke(success, isCancel)
        }
    }

    fun showLoginLoading2() {
    }

    fun hideLoginLoading2() {
        mAuthHelper.hideLoginLoading()
    }
}
