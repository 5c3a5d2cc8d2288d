/*
 * Drives one-click phone-number login through PhoneNumberAuthHelper: construction configures the
 * SDK auth page and registers for events, startOneClickLogin asks for a token, and authListener
 * routes each SDK result code. A token goes to loginWithToken, which calls the server and passes
 * the reply to onLoginResponse. Failures, cancels and successes all end in finishLoginFlow, which
 * reports non-cancel failures, closes the auth page and invokes authResultCallback on the main
 * thread. isJumpAuthPage is set once the auth page opens and changes both toast behaviour and
 * error reports. A LoginPageShownEvent shows an account-conflict dialog whose positive button
 * switches to phone login.
 */
package com.sl.whale.module.login.viewmodel

import android.content.res.Configuration
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.InitResult
import com.sl.whale.AppConfig
import com.sl.whale.R
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.common.util.NetworkUtils
import com.sl.whale.common.util.PermissionUtil
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.getMainHandler
import com.sl.whale.common.view.dialog.CommonDialog2
import com.sl.whale.component.appmonitor.BaseMonitor
import com.sl.whale.component.appmonitor.WhaleFullLinkMonitor
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.config.h5.H5UrlManager
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.ResponseCode
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.manager.ForegroundTracker
import com.sl.whale.module.bindphone.constants.WhaleBindFrom
import com.sl.whale.module.login.event.LoginPageShownEvent
import com.sl.whale.module.login.model.resp.NewRegisterOrLoginResp
import com.sl.whale.module.login.model.resp.OperatorTokenModel
import com.sl.whale.module.login.repository.ApiRegisterAndLoginRxService
import com.sl.whale.module.profile.manager.LoginManager
import com.sl.whale.module.profile.util.TokenManager
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.ProcessUtil
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 登录
 *
 */
class LoginViewModel : KtxContext() {

    /**
     * Receives (loginSuccess, cancelLogin) from finishLoginFlow, always posted to the main handler
     * right after the auth page is quit.
     */
    var authResultCallback: ((loginSuccess: Boolean, cancelLogin: Boolean) -> Unit)? = null
    /**
     * Invoked when the SDK reports the auth page opened (code 600001), before any token exists.
     */
    var jumpAuthPageCallback: (() -> Unit)? = null
    /**
     * Invoked after the user picks another login method, either on the auth page or on the
     * conflict dialog; the auth page is quit first in both cases.
     */
    var phoneLoginCallback: (() -> Unit)? = null

    //免密登陆是否跳转登陆页面
    private var isJumpAuthPage = false

    private val logTag = "LoginViewModel"
    /**
     * 一键登陆回调
     */
    private val authListener = object : TokenResultListener {
        // Parses ret into OperatorTokenModel and branches on its code: 600001 only marks the auth
        // page as open, 600000 starts the server login, and any other success code is logged and
        // otherwise ignored.
        override fun onTokenSuccess(ret: String) {
            val tokenModel = GsonHelper.fromJson2(ret, OperatorTokenModel::class.java)
            LogTrack.log(logTag, "onTokenSuccess:" + tokenModel.code)
            // isJumpAuthPage is set to true here and nothing shown resets it, so it stays true for
            // the rest of this view model's life.
            if (tokenModel.code == AuthReturnType.JumpAuthPageSuccess.code) {
                // 不走登录接口，继续跳转授权页
                UtTrackHelper.commitClickTrack("一键登录注册页", "一键登录曝光",null)

                //跳到一键登陆页面
                isJumpAuthPage = true
                jumpAuthPageCallback?.invoke()
            } else if (tokenModel.code == AuthReturnType.GetTokenSuccess.code) {
                val trackParams = mapOf("operator" to tokenModel.vendorName)
                UtTrackHelper.commitTrack("一键登录注册页", "点击一键登录", trackParams)
                if (tokenModel.code == AuthReturnType.GetTokenSuccess.code) {
                    loginWithToken(tokenModel)
                }
            }
        }

        // QuitAuthActivity (-72934) is dropped with no callback; ChangeLogin (700001) quits the
        // auth page and hands off to phone login without finishLoginFlow; every other code is
        // tracked and finished as a failure.
        override fun onTokenFailed(ret: String) {
            // 获取登录token失败回调
            LogTrack.log(logTag, "onTokenFailed:$ret")
            val operatorTokenModel = GsonHelper.fromJson2(ret, OperatorTokenModel::class.java)
            //这次的结果不上报
            if(operatorTokenModel.code ==AuthReturnType.QuitAuthActivity.code)
                return
            if (operatorTokenModel.code == AuthReturnType.ChangeLogin.code) {
                UtTrackHelper.commitTrack("一键登录注册页", "点击其他号码登录", null)
                mAuthHelper.quitLoginPage()
                phoneLoginCallback?.invoke()
            } else {
                //如果是跳到一键登陆页面的按钮 就给一个toast提示
                if (isJumpAuthPage) {
                    // Reached only when the code is not ChangeLogin, so after the auth page has
                    // opened the toast shows for every code except CancelLogin (700000).
                    if (operatorTokenModel.code != AuthReturnType.ChangeLogin.code
                        && operatorTokenModel.code != AuthReturnType.CancelLogin.code
                    ) {
                        ToastUtil.showToast(R.string.whale_one_click_failed_hint)
                    }
                }

                // Tracks device network state with the raw SDK reply; cellular falls back to false
                // when initResult or its flag is null, and reason_code to an empty string.
                val params = hashMapOf<String, Any>()
                params["operator"] = NetworkUtils.getCarrierName()
                params["network"] = NetworkUtils.getNetworkType()
                params["sim"] = NetworkUtils.hasSimSerial()
                params["cellular"] = initResult?.isCan4GAuth ?: false
                params["user_cancel"] = operatorTokenModel.code == AuthReturnType.CancelLogin.code
                params["reason_code"] = operatorTokenModel.code ?: ""
                params["reason"] = ret
                UtTrackHelper.commitTrack("权限设置页", "拉取状态", params)

                // cancelLogin is true only for 700000, which makes finishLoginFlow skip the
                // monitor report: code 700000 gives (false, true) and no report, code -10008 gives
                // (false, false) and a report.
                finishLoginFlow(
                    success = false,
                    cancelLogin = (operatorTokenModel.code == AuthReturnType.CancelLogin.code),
                    true,
                    ret
                )
            }
        }
    }

    /**
     * Obtained lazily through getInstance with authListener; the init block touches it first, so
     * the helper exists from construction onward.
     */
    private val mAuthHelper: PhoneNumberAuthHelper by lazy {
        PhoneNumberAuthHelper.getInstance(ContextUtil.getContext(), authListener)
    }

    /**
     * Created on the first loginWithToken call rather than at construction.
     */
    private val registerAndLoginRxService by lazy {
        ApiServiceFactory.getInstance().create(ApiRegisterAndLoginRxService::class.java)
    }

    /**
     * Result of checkAuthEnvEnable taken at construction; only read for the cellular tracking
     * flag, while checkEnvAvailable decides whether a token is requested.
     */
    private var initResult: InitResult? = null

    /**
     * Registers with EventCenter2 before any SDK work so onEventMainThread can fire at once;
     * onCleared undoes it. Then sets debug mode, the auth page UI config and a custom bottom view,
     * in that order.
     */
    init {
        //订阅展示账号冲突对话框的事件
        EventCenter2.getInstance().register(this)

        mAuthHelper.setDebugMode(DebugUtil.isDebug())
        //初始化认证
        initResult = mAuthHelper.checkAuthEnvEnable()
        //UI界面配置
        val authUIConfig: AuthUIConfig = AuthUIConfig.Builder()
            .setLogoHidden(true)
            .setSloganTextColor(Color.parseColor("#1B1D48"))
            .setSloganTextSize(22)
            .setSloganOffsetY(70)
            .setSloganText("本机号码登录")
            .setNumberColor(Color.parseColor("#1B1D48"))
            .setNumFieldOffsetY(130)
            .setLogBtnOffsetY(210)
            .setLogBtnHeight(56)
            .setLogBtnTextSize(18)
            .setLogBtnMarginLeftAndRight(40)
            .setLogBtnBackgroundPath("whale_selector_login_button_bg_new_img")
            .setSwitchOffsetY(285)
            .setSwitchAccTextSize(18)
            .setSwitchAccText("其他方式登录")
            .setSwitchAccTextColor(Color.parseColor("#7F1B1D48"))
            .setPrivacyBefore("登录即代表你已同意")
            .setPrivacyMargin(80)
            .setPrivacyTextSize(12)
            .setAppPrivacyOne("用户协议", H5UrlManager.getH5Link("user_agreement_link"))
            .setAppPrivacyTwo("隐私政策", H5UrlManager.getH5Link("privacy_policy_link"))
            .setPrivacyState(true)
            .setPrivacyOffsetY(340)
            .setCheckboxHidden(true)
            .setNavColor(0)
            .setNavReturnHidden(true)
            .setNavText("")
            .setStatusBarColor(Color.WHITE)
            .setLightColor(true)
            .setScreenOrientation(Configuration.ORIENTATION_PORTRAIT)
            .create()

        mAuthHelper.setAuthUIConfig(authUIConfig)

        // The hint view is inflated without a parent, so its layout params are set by hand:
        // centred horizontally and pinned to the bottom with a 20dp margin.
        val customView = View.inflate(ContextUtil.getContext(), R.layout.whale_layout_one_click_bind_hint, null)
        val mTVlayoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mTVlayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        mTVlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        mTVlayoutParams.bottomMargin = dpToPx(20)
        customView.layoutParams = mTVlayoutParams
        // Copies a stored flag, defaulting to true, into AppConfig.showXiamiLogin; this class does
        // not read it again.
        AppConfig.showXiamiLogin =
            WhaleSharePreference.getInstance().getBooleanForWhale("key_show_xiami_login", true)
        val xmBuilder = AuthRegisterViewConfig.Builder()
            .setView(customView)
            .setRootViewId(0)
            .build()
        // Registered under the key my_tv with root id 0, which adds customView to the SDK auth
        // page.
        mAuthHelper.addAuthRegistViewConfig("my_tv", xmBuilder)
    }


    // 一键登录相关
    enum class ThirdLoginType(val code: Int) {
        /**
         * NONE uses 0 and the third-party types use 1001 to 1003.
         */
        NONE(0),
        QQ(1001),
        WEIXIN(1002),
        XIAMI(1003)
    }

    /**
     * Codes are compared as strings against OperatorTokenModel.code in authListener; a code not
     * matched by any branch there falls to the generic failure path.
     */
    enum class AuthReturnType(val code: String) {
        //用户主动取消登录，即用户点击授权页返回控件取消登录
        CancelLogin("700000"),
        JumpAuthPageSuccess("600001"),
        GetTokenSuccess("600000"),
        //"点击其他登录方式"获取token失败
        ChangeLogin("700001"),
        //"Activity关闭时getTokenSdk返回"
        QuitAuthActivity("-72934"),
        //其他原因获取token失败
        Unknown("-10008")
    }

    /**
     * Rebinds authListener on each call, then requests a token with a 5000 ms timeout only when
     * checkEnvAvailable passes; otherwise it finishes at once as a non-cancel failure with
     * shouldReport false, so the monitor gets no report and the device state is tracked instead.
     */
    fun startOneClickLogin() {
        LogTrack.log(logTag, "   getLoginToken -------- ")
        mAuthHelper.setAuthListener(authListener)
        mAuthHelper.setAuthSDKInfo("YOUR_AUTH_SDK_INFO")
        if (mAuthHelper.checkEnvAvailable()) {
            mAuthHelper.getLoginToken(5000)
        } else {
            // finishLoginFlow posts its callback, so the tracking below still runs before
            // authResultCallback fires.
            finishLoginFlow(false, cancelLogin = false, false, "不支持4G认证")
            val params = hashMapOf<String, Any>()
            params["operator"] = NetworkUtils.getCarrierName()
            params["network"] = NetworkUtils.getNetworkType()
            params["sim"] = NetworkUtils.hasSimSerial()
            params["read_permission_open"] = PermissionUtil.hasPhoneStatePermission()
            params["cellular"] = initResult?.isCan4GAuth ?: false

            UtTrackHelper.commitTrack("权限设置页", "不支持4G认证", params)
        }
    }

    /**
     * When the code is not 600000 or the token is null or empty, nothing happens: the auth page is
     * not quit and authResultCallback is not invoked.
     */
    private fun loginWithToken(tokenModel: OperatorTokenModel) {
        if (tokenModel.code == AuthReturnType.GetTokenSuccess.code && !tokenModel.token.isNullOrEmpty()) {
            // RxApi.execute gets this view model as owner; showInitState forwards the reply to
            // onLoginResponse, while onApiError and onError each track, finish as a reported
            // failure and toast.
            RxApi.execute(this, registerAndLoginRxService.loginByPhoneOneClick(tokenModel.token),
                object : WhaleRxSubscriber<BaseResp<NewRegisterOrLoginResp>>() {
                    override fun showInitState(baseResp: BaseResp<NewRegisterOrLoginResp>?) {
                        LogTrack.log(logTag, "login realSuccess:" + baseResp?.status)
                        onLoginResponse(baseResp)
                    }

                    override fun onApiError(responseCode: ResponseCode, errorMessage: String) {
                        LogTrack.log(logTag, "onFailed responseCode:$responseCode  errorMessage:$errorMessage")
                        ToastUtil.showToast(errorMessage)
                        trackLoginState(false, responseCode.toString())
                        finishLoginFlow(false, false,true, errorMessage)
                    }

                    // The monitor report carries the full stack trace, but trackLoginState
                    // receives only throwable.message, which may be null and then leaves out the
                    // error key.
                    override fun onError(throwable: Throwable) {
                        LogTrack.log(logTag, "onError   throwable :" + Log.getStackTraceString(throwable))
                        trackLoginState(false, throwable.message)
                        finishLoginFlow(false, cancelLogin = false,true, Log.getStackTraceString(throwable))
                        toastError(throwable)
                    }
                })
        }
    }

    /**
     * 一键登录响应处理
     */
    private fun onLoginResponse(resp: BaseResp<NewRegisterOrLoginResp>?) {
        // A reply with data counts as success: token and user are stored, the last login is
        // recorded as phone, LoginManager is told, then finishLoginFlow runs. A reply without data
        // toasts its msg and fails. A null reply finishes nothing and is only tracked.
        if (resp != null) {
            if(resp.data!=null){
                // The token is stored even when user is null; the stored user is replaced only
                // when present.
                TokenManager.loadToken().setToken(resp.data?.user?.token)
                resp.data?.user?.let {
                    UserManager.getInstance().user = it
                }
                val whaleSharePreference = WhaleSharePreference.getInstance()
                whaleSharePreference.putIntForWhale(
                    "key_last_login",
                    WhaleBindFrom.BINDFROMPHONE.code
                )
                LoginManager.getInstance().onLoginSuccess()
                finishLoginFlow(true, false,true, "成功")
            }else{
                ToastUtil.showToast(resp.msg)
                finishLoginFlow(false, false,true, resp.msg)
            }
        }
        // Status "0" means no error to track; any other status becomes the error, and a null reply
        // gives null. For example, status "0" with a user gives trackLoginState(true, null).
        val errorMessage: String? = if ("0" == resp?.status) null else resp?.status
        // Tracked success needs a user, not just data, so data without a user is tracked as a
        // failure after finishLoginFlow reported success.
        val loginSuccess = resp?.data?.user != null
        trackLoginState(loginSuccess, errorMessage)
    }

    /**
     * Reports to WhaleFullLinkMonitor only for a failure that is not a cancel and has shouldReport
     * set: (false, false, true) reports, while (false, true, true) and (false, false, false) do
     * not. The page quit and the callback are always posted to the main handler, in that order,
     * whatever thread calls this.
     */
    private fun finishLoginFlow(
        success: Boolean,
        cancelLogin: Boolean,
        shouldReport:Boolean,
        errorMsg: String) {
        if(!success &&!cancelLogin && shouldReport){
            WhaleFullLinkMonitor.getInstance.reportError(
                BaseMonitor.toJsonWithBaseInfo(
                    hashMapOf<String, Any>().apply {
                        put("errorMessage", errorMsg)
                        put("isJumpAuthPage", isJumpAuthPage)
                    }),
                WhaleFullLinkMonitor.FullLinkErrorType.FastClickError,
                errorMsg
            )
        }
        getMainHandler().post {
            mAuthHelper.quitLoginPage()
            authResultCallback?.invoke(success, cancelLogin)
        }
    }

    /**
     * Removes the EventCenter2 registration made in init, so the event center stops delivering
     * events here.
     */
    override fun onCleared() {
        super.onCleared()
        EventCenter2.getInstance().unregister(this)
    }

    /**
     * Runs on the main thread for each LoginPageShownEvent, and each event schedules its own
     * dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LoginPageShownEvent) {
        showAccountConflictDialog()
    }

    private fun showAccountConflictDialog() {
        // Waits 100 ms, then uses whatever activity ForegroundTracker reports at that moment; if
        // there is none, no dialog is shown.
        ProcessUtil.mainHandler.postDelayed({
            ForegroundTracker.getCurrentActivity()?.let { activity ->
                CommonDialog2.CommonDialogBuilder(activity)
                    .setTitle(R.string.account_conflict)
                    .setMessage(R.string.account_conflict_content)
                    .setPositiveButton(R.string.whale_bind_phone_conflict_go_phone_login,
                        object : View.OnClickListener {
                            override fun onClick(v: View) {
                                // Same hand-off as the ChangeLogin code: quit the auth page, then
                                // switch to phone login, without going through finishLoginFlow.
                                mAuthHelper.quitLoginPage()
                                phoneLoginCallback?.invoke()
                            }
                        })
                    .setNegativeButton(R.string.whale_cancel, AccountConflictNoOpClickListener)
                    .create().show()
            }
        }, 100.toLong())
    }

    /**
     * The error key is left out when error is null; every call tracks under the same page and
     * event names with login_mode fixed to one-click.
     */
    private fun trackLoginState(isLogin: Boolean, error: String?) {
        val params = hashMapOf<String, Any>()
        params["is_login"] = isLogin
        params["login_mode"] = "一键登录"
        error?.let {
            params["error"] = it
        }
        UtTrackHelper.commitTrack("权限设置页", "登录状态", params)
    }
}
