/*
 * Drives the login screens: phone login with an SMS code, code requests, and third-party login
 * through QQ, WeChat and an app opened by URI scheme, reporting progress through LiveData fields
 * the screens observe. Each network call goes through RxApi with an anonymous subscriber. Its
 * callbacks store the token in TokenManager, the user in UserManager and the last login channel in
 * WhaleSharePreference, then post a state code to stateLiveData. A shared loading flag is set
 * before each login request and cleared in every success and error callback, so only one login
 * runs at a time. The instance registers with EventCenter2 on creation and unregisters in
 * onCleared; between those, events can start a third-party login, reset the result pair or set
 * state 5. QQ login also needs the hosting screen to forward onActivityResult so the SDK can
 * deliver its result to qqListener.
 */
package com.sl.whale.module.login.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.sl.whale.AppConfig
import com.sl.whale.R
import com.sl.whale.common.util.extension.safeToInt
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.data.net.mtop.adapter.MTopException
import com.sl.whale.data.net.mtop.option.IMTopApiOption
import com.sl.whale.data.net.mtop.option.MTopApiOptionBuilder
import com.sl.whale.module.bindphone.constants.WhaleBindFrom
import com.sl.whale.module.login.event.LoginConstantsEvent
import com.sl.whale.module.login.event.LoginStateEvent
import com.sl.whale.module.login.event.LoginSuccessEvent
import com.sl.whale.module.login.model.QQAuthToken
import com.sl.whale.module.login.model.resp.GetMessageCodeResp
import com.sl.whale.module.login.model.resp.NewRegisterOrLoginResp
import com.sl.whale.module.login.repository.ApiRegisterAndLoginRxService
import com.sl.whale.module.login.tracking.LoginPageTracker
import com.sl.whale.module.login.util.MarketNavigator
import com.sl.whale.module.profile.manager.LoginManager
import com.sl.whale.module.profile.util.TokenManager
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.common.service.business.rxapi.RxSubscriber
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.uibase.manager.ActivityLauncher
import com.selvanix.music.uibase.manager.AppManager
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.PackageUtil
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

open class RegisterOrLoginViewModel : KtxContext() {
    /**
     * State code read through loginState, getLoginState and loginStatus, which all return this
     * same object; the values are listed at loginState.
     */
    val stateLiveData = MutableLiveData<Int>()
    /**
     * Answer to the last code request: success posts the response data whatever its status, and an
     * error posts null.
     */
    val messageCodeLiveData = MutableLiveData<GetMessageCodeResp>()
    val registerLiveData = MutableLiveData<Boolean>()
    /**
     * Set to true only when a third-party login fails with the account-exists return code.
     */
    val accountExistsLiveData = MutableLiveData<Boolean>()
    /**
     * Pairs of (started, label): postSuccess gives, for example, (true, "QQ"), and
     * postEmptyFailure resets it to (false, ""). Both set value directly, so they must run on the
     * main thread.
     */
    val resultLiveData = MutableLiveData<Pair<Boolean, String>>()

    /**
     * Sent as the first argument of every code request.
     */
    private val platform = "ep_platform"
    /**
     * Used for phone login and code requests; thirdPartyLogin builds its own service pinned to API
     * version 1.1 instead.
     */
    private val apiService: ApiRegisterAndLoginRxService =
        ApiServiceFactory.getInstance().createApi(ApiRegisterAndLoginRxService::class.java)

    /**
     * Phone and third-party login share this flag, so a running login of either kind makes the
     * other return at once until a callback clears it.
     */
    var loading = false
    /**
     * Only updateLoginState writes this, so a login finishing here does not change isLoggedIn.
     */
    private var loggedIn = false
    /**
     * Created on the first QQ login and kept, so a later attempt can detect a session that is
     * still valid.
     */
    private var tencent: Tencent? = null
    /**
     * Set when QQ login starts; onActivityResult forwards results to the SDK only while this is
     * true, then clears it.
     */
    private var qqLoginPending = false

    var phone: String = ""
        /**
         * The JVM setter name is changed so it does not clash with the setPhone(String) function
         * below.
         */
        @JvmName("assignPhone") set
    var smsCode: String = ""
    private val tracker = LoginPageTracker()

    companion object {}

    init {
        // Registered here and unregistered in onCleared; the @Subscribe handlers below only
        // receive events in between.
        EventCenter2.getInstance().register(this)
    }

    val isLoggedIn: Boolean
        get() = loggedIn

    // ---- what the login screens read and call ----

    private val messageCodeInputVisible = MutableLiveData<Boolean>()
    private val loadingState = MutableLiveData<Pair<Boolean, String>>()
    private val accountConflictLiveData = MutableLiveData<Boolean>()

    /**
     * The login state the screens follow: 1 logging in, 2 logged in, 3 failed, 4 already logged
     * in, 5 a third-party login was cancelled or is not possible.
     */
    val loginState: MutableLiveData<Int>
        /**
         * The JVM getter name avoids a clash with getLoginState(), which returns the same object
         * as read-only LiveData.
         */
        @JvmName("loginStateData") get() = stateLiveData

    fun getLoginState(): LiveData<Int> = stateLiveData

    fun loginStatus(): LiveData<Int> = stateLiveData

    /** (showing, message) of the loading dialog. */
    fun getLoadingState(): LiveData<Pair<Boolean, String>> = loadingState

    /** The answer to a code request (its count-down); null when the request failed. */
    fun getMessageCodeResult(): LiveData<GetMessageCodeResp> = messageCodeLiveData

    /** Told when the code input should show (a code was asked for). */
    fun getMessageCodeInputVisible(): LiveData<Boolean> = messageCodeInputVisible

    /** Told when the phone belongs to another account than the one being bound. */
    fun getAccountConflictLiveData(): LiveData<Boolean> = accountConflictLiveData

    /** The text shown for a wrong code. */
    fun getMessageCodeErrorText(): String =
        ContextUtil.getContext().getString(R.string.whale_edit_message_code)

    fun isLoggingIn(): Boolean = loading

    fun isMessageCodeComplete(): Boolean = isCodeValid()

    fun setPhone(phone: String) {
        this.phone = phone
    }

    fun setMessageCode(code: String) {
        smsCode = code
    }

    /** The phone number typed (what the code and bind requests send). */
    fun phoneNumber(): String = phone

    /** Asks for a code for [phone] ("1": login or register); false when it could not be asked. */
    fun sendMessageCode(type: String): Boolean {
        val sent = requestMessageCode(type)
        // The code input shows only once the request was dispatched; a false result comes only
        // from a missing network.
        if (sent) {
            messageCodeInputVisible.value = true
        }
        return sent
    }

    /** Logs in with the phone and the code typed. */
    fun login() = loginWithPhone()

    fun loginWithQQ() = openQqLogin()

    fun loginWithWeixin() = openWechatLogin()

    fun loginWithXiami() = openXiamiApp()

    fun startXiamiQuickLogin() = openXiamiApp()

    fun trackEvent(eventName: String, map: Map<String, Any>?) = commitTrack(eventName, map)

    /** Reads whether a user is logged in already (state 4 when so). */
    fun initData() = updateLoginState()

    val isLoginInfoReady: Boolean
        get() = isLoggedIn

    /** A link that opened login: true when it asks for the Xiami quick login. */
    fun handleSchemeUri(uri: Uri): Boolean = isXiamiReferral(uri)

    /** Starts with [phone] typed in (empty: what the user typed last time). */
    fun fetchAccountInfo(phone: String) {
        // An empty argument keeps whatever phone is already held.
        if (phone.isNotEmpty()) {
            this.phone = phone
        }
    }

    fun commitTrack(
        eventName: String,
        map: Map<String, Any>? = null
    ) = tracker.trackEvent(eventName, map)

    fun updateLoginState() {
        val uid = UserManager.getInstance().getUser().userid ?: ""
        // Logged in needs both a non-empty user id and a non-empty stored token. Only the
        // logged-in case posts a state, so for a logged-out user the state is left as it was.
        loggedIn = uid.isNotEmpty() && TokenManager.loadToken().getToken().isNotEmpty()
        if (loggedIn) {
            stateLiveData.postValue(4)
        }
    }

    fun isXiamiReferral(uri: Uri): Boolean {
        var referId = uri.getQueryParameter("refer_id")
        // The fallback key is read only when refer_id is absent or empty. So
        // "?refer_id=other&referId=xiami&xiamilogin=true" gives false, while
        // "?referId=xiami&xiamilogin=true" gives true.
        if (TextUtils.isEmpty(referId)) {
            referId = uri.getQueryParameter("referId")
        }
        // getBooleanQueryParameter treats a missing parameter as false, "false" or "0" as false,
        // and any other value as true.
        return !TextUtils.isEmpty(referId) && "xiami" == referId &&
                uri.getBooleanQueryParameter("xiamilogin", false)
    }

    fun loginWithPhone() {
        if (NetworkUtil2.isNetworkUnavailable()) {
            ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_nonetwork_tip))
            return
        }
        // Returns quietly while a login of either kind is running.
        if (loading) return
        loading = true
        // postValue rather than value, so the state can be posted from any thread.
        stateLiveData.postValue(1)

        val disposable = object : WhaleRxSubscriber<BaseResp<NewRegisterOrLoginResp>>() {
            override fun success(response: BaseResp<NewRegisterOrLoginResp>?) {
                super.success(response)
                handlePhoneLogin(response)
            }

            override fun onError(throwable: Throwable) {
                if (DebugUtil.isDebug()) throwable.printStackTrace()
                trackLogin(false, throwable.message, "手机号登录")
                stateLiveData.postValue(3)
                loading = false
                toastError(throwable)
            }
        }
        // The result arrives in success or onError; both paths end by clearing loading.
        RxApi.execute(this, apiService.registerOrLogin(phone, smsCode), disposable)
    }

    private fun handlePhoneLogin(response: BaseResp<NewRegisterOrLoginResp>?) {
        if (response != null) {
            // Data present means a logged-in user: the token, the phone channel and the user are
            // stored before state 2 is posted.
            if (response.data != null) {
                val tokenManager = TokenManager.loadToken()
                tokenManager.setToken(response.data?.user?.token)
                WhaleSharePreference.getInstance().putIntForWhale("key_last_login", WhaleBindFrom.BINDFROMPHONE.code)
                response.data?.user?.let(UserManager.getInstance()::saveUser)
                LoginManager.getInstance().onLoginSuccess()
                stateLiveData.postValue(2)
            } else {
                // "2000" and "0" count as no error, so with no data they show no toast and post no
                // state.
                if (response.status != "2000" && response.status != "0") {
                    ToastUtil.showToast(response.msg)
                    stateLiveData.postValue(3)
                }
            }
        }
        // For example, status "0" with data is tracked as success with no error key. Status "2000"
        // with no data is tracked as failure with the error "2000".
        trackLogin(response?.data != null, response?.status?.takeIf { it != "0" }, "手机号登录")
        // Cleared last, including when the response is null.
        loading = false
    }

    fun requestMessageCode(type: String): Boolean {
        if (NetworkUtil2.isNetworkUnavailable()) {
            ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_nonetwork_tip))
            return false
        }
        val disposable = object : WhaleRxSubscriber<BaseResp<GetMessageCodeResp>>() {
            override fun success(response: BaseResp<GetMessageCodeResp>?) {
                super.success(response)
                response?.let {
                    // Posted before the status is checked, so observers get the data even when the
                    // status is an error.
                    messageCodeLiveData.postValue(it.data)
                    when (it.status) {
                        "0" -> {
                            ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_login_messagecode_success_tip))
                            // The phone is saved only after the server accepted the code request.
                            saveUserPhone()
                        }
                        "2000" -> {
                            // no-op
                        }
                        else -> ToastUtil.showToast(it.msg)
                    }
                }
            }

            override fun onError(throwable: Throwable) {
                if (DebugUtil.isDebug()) throwable.printStackTrace()
                when (throwable) {
                    is MTopException -> {
                        // This return code has a message of its own; every other error goes
                        // through toastError.
                        if (throwable.retCode == "FAIL_BIZ_USER_SMS_CODE_EXCEED_LIMIT") {
                            ToastUtil.showToast(throwable.retMsg)
                        } else {
                            toastError(throwable)
                        }
                    }
                    else -> toastError(throwable)
                }
                // Null tells getMessageCodeResult observers that the request failed.
                messageCodeLiveData.postValue(null)
            }
        }
        RxApi.execute(this, apiService.getMessageCode(platform, phone, type.safeToInt()), disposable)
        // True means the request was dispatched, not answered; the answer arrives on
        // messageCodeLiveData.
        return true
    }

    private fun saveUserPhone() {
        UserManager.getInstance().savePhone(phone)
    }

    fun isPhoneValid(): Boolean {
        if (TextUtils.isEmpty(phone)) return false
        // For example, "13800000000" passes, "1380000000" fails on length, and "23800000000" fails
        // the leading "1" check. Digits are not checked.
        if (phone.length != 11) return false
        return startsWithOne(phone)
    }

    private fun startsWithOne(s: String): Boolean {
        return s.startsWith("1")
    }

    /**
     * Exactly six characters: "12345" and "1234567" both fail. Digits are not checked.
     */
    fun isCodeValid(): Boolean = smsCode.length == 6

    private fun trackLogin(success: Boolean, error: String?, loginMode: String) {
        val map = HashMap<String, Any>()
        map["is_login"] = success
        map["login_mode"] = loginMode
        // A null error leaves the key out, but an empty string is still recorded.
        if (error != null) {
            map["error"] = error
        }
        UtTrackHelper.commitTrack("权限设置页", "登录状态", map)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LoginConstantsEvent) {
        // The event's label is passed as the token, with an empty openId and zero expiry.
        thirdPartyLogin(event.currentType, event.label, "", 0L)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LoginSuccessEvent) {
        postEmptyFailure()
    }

    private fun thirdPartyLogin(type: Int, token: String, openId: String, expiresIn: Long) {
        if (NetworkUtil2.isNetworkUnavailable()) {
            ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_nonetwork_tip))
            return
        }
        if (loading) return
        loading = true
        stateLiveData.postValue(1)

        // qqType and loginType have their own labels; any other type is treated as WeChat. The
        // label also chooses the last-login channel on success.
        val loginMode = when (type) {
            LoginConstantsEvent.qqType -> "QQ登录"
            LoginConstantsEvent.loginType -> "虾米登录"
            else -> "微信登录"
        }
        val tMTopApiService = ApiServiceFactory.getInstance().createTopApi(
            ApiRegisterAndLoginRxService::class.java,
            MTopApiOptionBuilder.newBuilder().setApiVersion("1.1") as IMTopApiOption
        )
        val disposable = object : RxSubscriber<BaseResp<NewRegisterOrLoginResp>>() {
            fun handleThirdPartyLogin(response: BaseResp<NewRegisterOrLoginResp>?) {
                val tokenManager = TokenManager.loadToken()
                tokenManager.setToken(response?.data?.user?.token)
                response?.data?.user?.let(UserManager.getInstance()::saveUser)
                when (loginMode) {
                    "QQ登录" -> WhaleSharePreference.getInstance().putIntForWhale("key_last_login", WhaleBindFrom.BINDFROMQQ.code)
                    "微信登录" -> WhaleSharePreference.getInstance().putIntForWhale("key_last_login", WhaleBindFrom.BINDFROMWECHAT.code)
                    "虾米登录" -> {
                        WhaleSharePreference.getInstance().putIntForWhale("key_last_login", WhaleBindFrom.BINDFROMXIAMI.code)
                        // Only this channel also sets AppConfig.xiamiLogin.
                        AppConfig.xiamiLogin = true
                    }
                }
                LoginManager.getInstance().onLoginSuccess()
                stateLiveData.postValue(2)
                loading = false
                trackLogin(true, "", loginMode)
            }

            override fun success(response: BaseResp<NewRegisterOrLoginResp>?) {
                handleThirdPartyLogin(response)
            }

            override fun onError(throwable: Throwable) {
                if (DebugUtil.isDebug()) throwable.printStackTrace()
                trackLogin(false, throwable.message, loginMode)
                when (throwable) {
                    is MTopException -> {
                        // This return code reaches the screens through accountExistsLiveData
                        // instead of a toast.
                        if (throwable.retCode == "FAIL_BIZ_USER_MOBILE_ACCOUNT_EXISTS") {
                            accountExistsLiveData.postValue(true)
                        } else {
                            ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_error_tip))
                        }
                    }
                    else -> ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_error_tip))
                }
                stateLiveData.postValue(3)
                loading = false
                // Every failure ends with state 3, loading cleared and registerLiveData set to
                // true.
                registerLiveData.value = true
            }
        }
        RxApi.execute(this, tMTopApiService.thirdLogin(type, token, openId, expiresIn), disposable)
    }

    fun openXiamiApp() {
        // When the app is not installed, the failure is tracked with the error "uninstall" and
        // nothing is launched.
        if (!MarketNavigator.isXiamiInstalled) {
            ToastUtil.showToast(R.string.whale_install_xiami_first)
            val params = HashMap<String, Any>()
            params["type"] = "虾米"
            params["is_success"] = 0
            params["error"] = "uninstall"
            commitTrack("三方拉取状态", params)
        } else {
            try {
                // If launching throws, the stack trace is printed and no result pair is posted.
                val intent = Intent("android.intent.action.VIEW", Uri.parse("xiami://open?url=xiami%3a%2f%2foauth"))
                ActivityLauncher.startActivity(intent)
                val params = HashMap<String, Any>()
                params["type"] = "虾米"
                params["is_success"] = 1
                commitTrack("三方拉取状态", params)
                // Posted once the activity has been started, not once the login has finished.
                postSuccess("虾米")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LoginStateEvent) {
        // This handler runs on the main thread, so the state is set directly with value.
        stateLiveData.value = 5
    }

    fun openWechatLogin() {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "diandi_wx_login"
        // The third argument asks the SDK to check the app signature.
        val msgApi = WXAPIFactory.createWXAPI(ContextUtil.getContext(), "YOUR_WECHAT_APP_ID", true)
        val installed = msgApi.isWXAppInstalled
        if (installed) {
            val registerApp = msgApi.registerApp("YOUR_WECHAT_APP_ID")
            val sendReq = msgApi.sendReq(req)
            val params = HashMap<String, Any>()
            params["registerApp"] = registerApp.toString()
            params["sendReq"] = sendReq.toString()
            commitTrack("唤起微信状态", params)
            // The result pair is posted only when the request was handed to the WeChat app.
            if (sendReq) postSuccess("微信")
        } else {
            ToastUtil.showToast(R.string.whale_install_wechat_tip)
        }
        // This status is tracked whether or not WeChat is installed; when it is, the register and
        // send record above comes first.
        val params = HashMap<String, Any>()
        params["type"] = "微信"
        params["is_success"] = if (installed) 1 else 0
        params["error"] = if (installed) "" else "uninstall"
        commitTrack("三方拉取状态", params)
    }

    fun openQqLogin() {
        val installed = PackageUtil.isAppInstalled(ContextUtil.getContext(), "com.tencent.mobileqq")
        val params = HashMap<String, Any>()
        params["type"] = "QQ"
        params["is_success"] = if (installed) 1 else 0
        params["error"] = if (installed) "" else "uninstall"
        // The install status is tracked before the early return, so a missing app is still
        // recorded.
        commitTrack("三方拉取状态", params)
        if (!installed) {
            ToastUtil.showToast(R.string.whale_install_qq_tip)
            return
        }
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", ContextUtil.getContext())
        }
        val session = tencent
        // An existing valid session stops the login with a toast, and no result pair is posted.
        if (session != null && session.isSessionValid()) {
            ToastUtil.showToast("QQ已经登录")
            return
        }
        // Set before the activity check, so it stays set when there is no current activity.
        qqLoginPending = true
        val activity = AppManager.getInstance().getCurrentActivity()
        if (activity != null) {
            tencent?.login(
                activity,
                "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album," +
                    "upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo",
                qqListener
            )
            // Posted right after the SDK login starts; the outcome arrives later in qqListener.
            postSuccess("QQ")
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (qqLoginPending) {
            // Hands the result to the SDK, which reports it through qqListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener)
            qqLoginPending = false
        }
    }

    override fun onCleared() {
        super.onCleared()
        EventCenter2.getInstance().unregister(this)
    }

    private fun postEmptyFailure() {
        resultLiveData.value = Pair(false, "")
    }

    private fun postSuccess(type: String) {
        resultLiveData.value = Pair(true, type)
    }

    private val qqListener = object : IUiListener {
        override fun onComplete(response: Any?) {
            // Each QQ callback first resets the result pair to (false, "").
            postEmptyFailure()
            if (response is JSONObject) {
                val params = HashMap<String, Any>()
                params["is_success"] = 1
                tracker.trackEvent("QQ回调状态", params)
                // The JSONObject is serialized and parsed again with fastjson into QQAuthToken.
                val token = JSON.parseObject(response.toString(), QQAuthToken::class.java)
                // Only a token that reports success goes on to the server login, which then sets
                // loading and the state itself.
                if (token != null && token.isSuccess()) {
                    thirdPartyLogin(LoginConstantsEvent.qqType, token.access_token, token.openid, token.expires_in)
                }
            }
        }

        override fun onCancel() {
            postEmptyFailure()
            val params = HashMap<String, Any>()
            params["is_success"] = 0
            params["error"] = "cancel"
            tracker.trackEvent("QQ回调状态", params)
            // State 5 marks the cancelled QQ login; value is used directly, so this callback must
            // run on the main thread.
            stateLiveData.value = 5
            ToastUtil.showToast(R.string.whale_login_cancel)
        }

        override fun onError(uiError: UiError?) {
            postEmptyFailure()
            val params = HashMap<String, Any>()
            params["is_success"] = 0
            params["error"] = uiError?.errorMessage ?: ""
            tracker.trackEvent("QQ回调状态", params)
            // As with cancel, an SDK error sets state 5, and the message is logged.
            stateLiveData.value = 5
            LogTrack.error("RegisterOrLoginFragment", "onError ${uiError?.errorMessage}")
        }
    }
}
