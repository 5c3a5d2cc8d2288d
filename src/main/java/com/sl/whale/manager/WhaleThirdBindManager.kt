/*
 * Starts third-party logins for QQ, WeChat and the xiami app and routes outcomes to
 * caller-supplied callbacks. QQ results come through qqListener, which depends on the hosting
 * activity forwarding onActivityResult. The WeChat and xiami callbacks are driven only by
 * LoginConstantsEvent and LoginStateEvent on EventCenter2, which each instance subscribes to on
 * creation. Each callback is a single slot, so setting a new one replaces the old, and the owner
 * must call unregister when done.
 */
package com.sl.whale.manager

import android.content.Intent
import android.net.Uri
import com.alibaba.fastjson.JSON
import com.sl.whale.R
import com.sl.whale.module.login.event.LoginConstantsEvent
import com.sl.whale.module.login.event.LoginStateEvent
import com.sl.whale.module.login.model.QQAuthToken
import com.sl.whale.module.login.util.MarketNavigator
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.uibase.manager.AppManager
import com.selvanix.music.uibase.manager.IntentLauncher
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.PackageUtil
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class WhaleThirdBindManager {
    val tag = "WhaleThirdBindManager"
    private val xiamiOpenUrl = "xiami://open?url=xiami%3a%2f%2foauth"
    private var tencent: Tencent? = null
    private var xiamiCallback: IXiamiCallBack? = null
    private var weChatCallback: IWeChatCallBack? = null
    var qqCallback: IQQCallback? = null

    /**
     * Registration happens in the constructor, so every instance stays subscribed until unregister
     * is called.
     */
    init {
        EventCenter2.getInstance().register(this)
    }

    fun setWeChatCallback(callback: IWeChatCallBack?) {
        weChatCallback = callback
    }

    fun setXiamiCallback(callback: IXiamiCallBack?) {
        xiamiCallback = callback
    }

    fun unregister() {
        EventCenter2.getInstance().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LoginConstantsEvent) {
        // The event's label becomes the token. Other types are ignored, as is an event whose
        // callback is unset.
        when (event.currentType) {
            LoginConstantsEvent.TYPE_WECHAT -> weChatCallback?.let {
                val result = WeChatAuthResult()
                result.token = event.label

                it.onComplete(result) }
            LoginConstantsEvent.TYPE_XIAMI -> xiamiCallback?.let {
                    val result = XiamiAuthResult()
                    result.token = event.label

                    it.onComplete(result) }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LoginStateEvent) {
        // A LoginStateEvent whose state equals a login type is reported as a cancel of that login.
        when (event.state) {
            LoginConstantsEvent.TYPE_XIAMI -> xiamiCallback?.onCancel()
            LoginConstantsEvent.TYPE_WECHAT -> weChatCallback?.onCancel()
        }
    }

    fun loginQq() {
        // Without the QQ package, the user only sees a toast and no callback fires.
        if (!PackageUtil.isAppInstalled(ContextUtil.getContext(), "com.tencent.mobileqq")) {
            ToastUtil.showToast(R.string.whale_install_qq_tip)
            return
        }
        // The Tencent instance is created once and reused on later calls.
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", ContextUtil.getContext())
        }
        // With a valid session, no login starts and qqCallback is not called.
        if (tencent?.isSessionValid == true) {
            ToastUtil.showToast("QQ已经登录")
        } else {
            tencent?.login(AppManager.getInstance().getTopActivity(),
                    "get_user_info,get_simple_userinfo,get_user_profile," +
                            "get_app_friends,add_share,add_topic,list_album,upload_pic," +
                            "add_album,set_user_face,get_vip_info,get_vip_rich_info," +
                            "get_intimate_friends_weibo,match_nick_tips_weibo", qqListener)
        }
    }

    fun loginWeChat() {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "diandi_wx_login"
        // The API object is created on every call, and registerApp runs only when WeChat is
        // installed, right before the auth request is sent.
        val api = WXAPIFactory.createWXAPI(ContextUtil.getContext(), "YOUR_WECHAT_APP_ID", true)
        if (api.isWXAppInstalled) {
            api.registerApp("YOUR_WECHAT_APP_ID")
            api.sendReq(req)
        } else {
            ToastUtil.showToast(R.string.whale_install_wechat_tip)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // This must be forwarded from the activity that hosted loginQq so the result can reach
        // qqListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener)
    }

    fun loginXiami() {
        if (!MarketNavigator.isXiamiInstalled) {
            ToastUtil.showToast(R.string.whale_install_xiami_first)
            return
        }
        // Only the view intent is launched here, and xiamiCallback is notified only through the
        // event handlers above.
        IntentLauncher.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(xiamiOpenUrl)))
    }

    interface IXiamiCallBack {
        fun onComplete(authResult: XiamiAuthResult)

        fun onCancel()

        fun onError()
    }

    interface IWeChatCallBack {
        fun onComplete(authResult: WeChatAuthResult)

        fun onCancel()

        fun onError()
    }

    class WeChatAuthResult {
        /**
         * The token defaults to an empty string, and the event handler overwrites it with the
         * event label.
         */
        var token: String? = ""
    }

    class XiamiAuthResult {
        var token: String? = ""
    }

    interface IQQCallback {
        fun onComplete(authResult: QQAuthToken)

        fun onCancel()

        fun onError(errorMessage: String)
    }

    private val qqListener: IUiListener = object : IUiListener {
        override fun onComplete(resp: Any?) {
            LogTrack.log(tag, "onComplete")
            // Non-JSON responses and tokens whose isSuccess is not true are dropped without
            // notifying qqCallback.
            if (resp !is JSONObject) {
                return
            }
            val qqAuthToken = JSON.parseObject(resp.toString(), QQAuthToken::class.java)
            if (qqAuthToken?.isSuccess() == true) {
                qqCallback?.onComplete(qqAuthToken)
            }
        }

        override fun onCancel() {
            qqCallback?.onCancel()
        }

        override fun onError(p0: UiError?) {
            LogTrack.log(tag, "onError " + p0?.errorMessage)
            // A null error or null message is passed on as an empty string.
            qqCallback?.onError(p0?.errorMessage ?: "")
        }
    }
}
