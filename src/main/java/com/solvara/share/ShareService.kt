/*
 * Holds one lazily built share framework with seven plugins registered, and routes share requests
 * through it. The dialog methods build a dialog and a SharePanel or ShareMenu, then hand the
 * dialog to the activity, guarded by the sharing flag. shareByPlugin may request share content
 * through ShareLinkService.getshareinfo for a known business type and plugin key, copy it into
 * shareCommonInfo, and run the caller's action after a fixed delay; otherwise it runs the action
 * at once. The weibo plugin instance is kept in a field so that intents passed to
 * handleWeiboIntent reach the same object the framework uses.
 */
package com.solvara.share

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.alibaba.android.shareframework.IShareFramework
import com.alibaba.android.shareframework.ShareFramework
import com.alibaba.android.shareframework.data.ShareInfo
import com.alibaba.android.shareframework.plugin.IShareCallback
import com.sina.weibo.sdk.share.WbShareCallback
import com.sl.whale.common.util.extension.mainHandler
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.common.share.ShareDialogFragment
import com.sl.whale.module.common.share.ShareLinkService
import com.sl.whale.module.common.share.SharePanel
import com.sl.whale.module.common.share.plugin.CopySharePlugin
import com.sl.whale.module.common.share.plugin.MoreSharePlugin
import com.sl.whale.module.common.share.plugin.QQSharePlugin
import com.sl.whale.module.common.share.plugin.QZoneSharePlugin
import com.sl.whale.module.common.share.plugin.WechatSharePlugin
import com.sl.whale.module.common.share.plugin.WechatTimelineSharePlugin
import com.sl.whale.module.common.share.plugin.WeiboSharePlugin
import com.sl.whale.module.common.share.model.ShareCommonInfo
import com.sl.whale.module.common.share.model.resp.ShareLinkResp
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.home.topic.ui.ShareMenu
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.common.service.uiframework.XiamiUiBaseActivity
import com.selvanix.music.util.ContextUtil

/**
 * 分享服务层
 *
 *
 * 1. 维护分享中间件、分发Plugin；
 */
class ShareService private constructor() {

    /**
     * True only while shareWithDialog or showTopicShareDialog is running; a call to either that
     * finds it set returns without showing anything, and both methods clear it at their end.
     */
    private var sharing: Boolean = false

    /**
     * Created with the service, and plugins are added to it once by registerPlugins from the
     * companion's lazy initializer; getShareFramework and getShareApi both return this same
     * object.
     */
    private var shareFramework: ShareFramework = ShareFramework()

    /**
     * Kept as a field, unlike the other plugins, so that handleWeiboIntent talks to the very
     * instance registered in shareFramework.
     */
    private val weiboPlugin: WeiboSharePlugin = WeiboSharePlugin()

    /**
     * Wait in milliseconds between starting the share-link request and running the caller's action
     * in shareByPlugin; the action does not wait for the response itself.
     */
    private val delayMillis = 500L //分享动作的延时时间

    /**
     * Prepended to shareCommonInfo.spm for the request, so an spm of b.c is sent as a2s59.b.c.
     */
    private val spmPrefix = "a2s59."//分享的spm前缀

    /**
     * 获取分享中间件
     */
    fun getShareFramework(): IShareFramework {
        return shareFramework
    }

    /**
     * 注册所有的插件
     */
    private fun registerPlugins() {
        // Each plugin except the weibo one is a fresh instance; this runs once, inside the lazy
        // initializer, before any caller can obtain the service.
        shareFramework.registerSharePlugin(QQSharePlugin())
        shareFramework.registerSharePlugin(QZoneSharePlugin())
        shareFramework.registerSharePlugin(weiboPlugin)
        shareFramework.registerSharePlugin(CopySharePlugin())
        shareFramework.registerSharePlugin(MoreSharePlugin())
        shareFramework.registerSharePlugin(WechatSharePlugin())
        shareFramework.registerSharePlugin(WechatTimelineSharePlugin())
        // Runs after all seven registrations and passes the context from ContextUtil, not any
        // activity.
        shareFramework.updatePluginInfos(ContextUtil.getContext())
    }

    /**
     * dialog及panel分发
     */
    private fun shareWithDialog(
        activity: XiamiUiBaseActivity,
        shareCommonInfo: ShareCommonInfo,
        panelType: Int,
        pageName: String,
        userWorkResp: UserWorkResp?,
        marginBottom: Int,
        showHwSecretMode: Boolean
    ) {
        // Returns before creating anything while another dialog setup holds the flag.
        if (sharing) return
        sharing = true
        // marginBottom is used twice, once for the dialog factory and again in show2.
        val shareDialog = ShareDialogFragment.Factory.newInstance(marginBottom, showHwSecretMode)
        val sharePanel = SharePanel(activity, shareCommonInfo, panelType, pageName)
        sharePanel.show2(shareDialog, marginBottom)
        // userWorkResp may be null, which is the default from showWorksShareDialog, and it is set
        // only after show2 has run.
        sharePanel.setUserWorkResp(userWorkResp)
        // The flag is cleared right after the activity is handed the dialog, not when the dialog
        // is dismissed.
        activity.showDialog(shareDialog)
        sharing = false
    }


    /**
     * 展示 topic 分享 dialog
     */
    fun showTopicShareDialog(
        activity: XiamiUiBaseActivity,
        shareCommonInfo: ShareCommonInfo,
        panelType: Int,
        pageName: String
    ) {
        // Uses the same flag as shareWithDialog, so a topic dialog and a works dialog are never
        // set up at the same time.
        if (sharing) return
        sharing = true
        val shareDialog = ShareDialogFragment.Factory.newInstance()
        // Unlike shareWithDialog, this uses ShareMenu and the factory call with no margin or
        // secret-mode arguments.
        val shareMenu = ShareMenu(activity, shareCommonInfo, panelType, pageName)
        shareMenu.showShareDialog(shareDialog)
        activity.showDialog(shareDialog)
        sharing = false
    }

    /**
     * 展示作品分享Panel
     */
    fun showWorksShareDialog(
        activity: XiamiUiBaseActivity,
        shareCommonInfo: ShareCommonInfo,
        pageName: String,
        marginBottom: Int = 80,
        showHwSecretMode: Boolean = true,
        userWorkResp: UserWorkResp? = null
    ) {
        //作品分享中，作品类型的分享
        shareCommonInfo.mMessageType = 3
        // The literal 3 is also passed as panelType; with the defaults, the call gets marginBottom
        // 80, showHwSecretMode true and a null userWorkResp.
        shareWithDialog(
            activity,
            shareCommonInfo,
            3,
            pageName,
            userWorkResp,
            marginBottom,
            showHwSecretMode
        )
    }

    /**
     * 微博内部分享
     */
    fun shareViaWeibo(activity: Activity, shareInfo: ShareInfo, callback: IShareCallback) {
        // Goes straight to the framework by plugin key and skips the dialog and the share-link
        // request. This is the same key that shareByPlugin maps to channel weibo.
        shareFramework.share("weibo_plugin", shareInfo, activity, callback)
    }

    /**
     * 微博内部分享，界面通过该接口，将对应的信息传递给微博插件，然后接收回调
     */
    fun handleWeiboIntent(intent: Intent, callback: WbShareCallback) {
        // Delegates to the field instance, which is the same object registered in shareFramework.
        weiboPlugin.handleWeiboResponse(intent, callback)
    }


    /**
     * 单个分享操作
     */
    fun shareByPlugin(
        mContext: Context?,
        sharePlugin: String,
        shareCommonInfo: ShareCommonInfo,
        action: (shareCommonInfo: ShareCommonInfo) -> Unit
    ) {
        // These are the three request parameters; if any of them is still null, the request is
        // skipped and action runs at once.
        var isVideo: String? = null
        var id: String? = null
        var channel: String? = null
        // A null context, or one that is not a XiamiUiBaseActivity, goes straight to action,
        // because the request is run with this activity.
        val activity = mContext as? XiamiUiBaseActivity
        if (activity != null) {
            // Only these three business types fill isVideo and id, and any other type leaves both
            // null. For example, BUSINESS_TYPE_TOPIC with topicId t1 gives isVideo topic and id
            // t1.
            when (shareCommonInfo.businessType) {
                ShareCommonInfo.BUSINESS_TYPE_WORKS -> {
                    isVideo = "video"
                    id = shareCommonInfo.videoId.toString()
                }
                ShareCommonInfo.BUSINESS_TYPE_TOPIC -> {
                    isVideo = "topic"
                    id = shareCommonInfo.topicId
                }
                ShareCommonInfo.BUSINESS_TYPE_INVITE_FRIEND -> {
                    // If the user id is null, id stays null and no request is made.
                    val uid = UserManager.instance.getUserId()
                    isVideo = "invitation"
                    id = uid
                }
            }
            // Maps plugin keys to the channel string sent with the request; any key not listed
            // gives null and skips the request.
            channel = when (sharePlugin) {
                "weibo_plugin" -> "weibo"
                "qq_share_plugin" -> "qq"
                "qq_zone_plugin" -> "qzone"
                "copy_plugin" -> "copy"
                "wechat_plugin" -> "wechat"
                "wechat_timeline_plugin" -> "timeline"
                else -> null
            }
            // The request is sent only when all three values are set and the activity is neither
            // destroyed nor finishing. For example, works type, video id 42, key qq_share_plugin
            // and spm p send getshareinfo(video, 42, qq, a2s59.p).
            if (isVideo != null && id != null && channel != null && !activity.isDestroyed && !activity.isFinishing) {
                RxApi.execute(
                    activity,
                    ApiServiceFactory.getInstance().create(
                        ShareLinkService::class.java
                    ).getshareinfo(isVideo, id, channel, spmPrefix + shareCommonInfo.spm),
                    object : WhaleRxSubscriber<BaseResp<ShareLinkResp>>() {
                        // Changes the same shareCommonInfo object that the delayed action
                        // receives, so response content reaches action only if this runs before
                        // the delay ends. A null resp, data or shareContent leaves it untouched.
                        override fun showInitState(resp: BaseResp<ShareLinkResp>?) {
                            resp?.data?.shareContent?.let {
                                if (sharePlugin == "weibo_plugin") {
                                    //微博分享需要清空
                                    it.link = ""
                                }
                                shareCommonInfo.updateShareContent(it)
                            }
                        }
                    })
                // Posted on mainHandler whether the request has succeeded, failed or is still
                // running, so action runs once after delayMillis.
                mainHandler.postDelayed({ action(shareCommonInfo) }, delayMillis)
            } else {
                // When the request conditions are not met, action runs synchronously on the
                // caller's thread with shareCommonInfo unchanged.
                action(shareCommonInfo)
            }
        } else {
            action(shareCommonInfo)
        }
    }

    /**
     * Service生命周期，这里并无任何动作
     */
    fun resume() {
    }

    fun release() {
    }

    fun destroy() {
    }

    /** The share framework itself, to share through one plugin by its key. */
    fun getShareApi(): IShareFramework = shareFramework

    /**
     * ShareService.getShareFramework() resolves to the function here and returns the service,
     * while instance.getShareFramework() returns the IShareFramework; the two share a name but
     * return different things.
     */
    companion object {

        /**
         * Every read returns the one object built by lazyInstance.
         */
        val instance: ShareService
            get() = lazyInstance.value

        /** The service; callers write ShareService.getShareFramework().shareByPlugin(...). */
        fun getShareFramework(): ShareService = instance

        /**
         * SYNCHRONIZED mode builds the service at most once, even when several threads access it
         * first at the same time.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ShareService().also {
                // Plugins are registered inside the initializer, so no caller receives a service
                // whose framework has no plugins yet.
                it.registerPlugins()
            }
        }
    }
}
