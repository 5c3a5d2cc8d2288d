/*
 * Sends a share to one channel through a share-framework plugin after checking that the matching
 * app is installed, and shows an install toast if it is not. The "more" channel instead opens the
 * system chooser with a plain-text message. For plugin channels, sharePlugin lets the framework
 * prepare the share data, then its callback either navigates to a weibo share route or calls the
 * share API with a ShareCallback. Channel names that match no branch, including CHANNEL_COPY, do
 * nothing.
 */
package com.sl.whale.module.common.share

import android.content.Intent
import android.os.Parcelable
import com.alibaba.android.shareframework.data.ShareInfo
import com.solvara.share.ShareService
import com.sina.weibo.sdk.WbSdk
import com.sl.whale.R
import com.sl.whale.common.util.ShareUtil
import com.sl.whale.module.common.share.model.ShareCommonInfo
import com.sl.whale.module.profile.util.JumperManager
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uibase.manager.AppManager
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.ToastUtil

/**
 * 根据渠道分享
 */
object ShareDispatcher {
    /**
     * @param channel  分享渠道 目前有 wechat timeline qq qzone weibo more
     * @param shareCommonInfo  分享数据
     */
    fun shareByChannel(channel: String, shareCommonInfo: ShareCommonInfo) {
        // Any exception thrown during dispatch is caught and dropped, so the caller gets no error
        // back.
        try {
            when (channel) {
                // WeChat and timeline share one install check and the same toast; only the plugin
                // name differs.
                ShareLinkService.CHANNEL_WECHAT -> if (ShareUtil.instance.isWeChatInstalled(ContextUtil.getContext())) {
                    sharePlugin("wechat_plugin", shareCommonInfo)
                } else {
                    ToastUtil.showToast(R.string.whale_install_wechat_tip)
                }

                ShareLinkService.CHANNEL_TIMELINE -> if (ShareUtil.instance.isWeChatInstalled(ContextUtil.getContext())) {
                    sharePlugin("wechat_timeline_plugin", shareCommonInfo)
                } else {
                    ToastUtil.showToast(R.string.whale_install_wechat_tip)
                }

                ShareLinkService.CHANNEL_QQ -> if (ShareUtil.instance.isQqInstalled(ContextUtil.getContext())) {
                    sharePlugin("qq_share_plugin", shareCommonInfo)
                } else {
                    ToastUtil.showToast(R.string.whale_install_qq_tip)
                }

                ShareLinkService.CHANNEL_QZONE -> if (ShareUtil.instance.isQqInstalled(ContextUtil.getContext())) {
                    sharePlugin("qq_zone_plugin", shareCommonInfo)
                } else {
                    ToastUtil.showToast(R.string.whale_install_qq_tip)
                }

                // Weibo uses the Weibo SDK's own install check rather than ShareUtil.
                ShareLinkService.CHANNEL_WEIBO -> if (WbSdk.isWbInstall(ContextUtil.getContext())) {
                    sharePlugin("weibo_plugin", shareCommonInfo)
                } else {
                    ToastUtil.showToast(R.string.whale_install_weibo_tip)
                }
                "more" -> {
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "text/plain"
                    // The title and URL are joined with a bar, so a title "Hi" and a URL "u" give
                    // "Hi|u".
                    intent.putExtra(Intent.EXTRA_TEXT, shareCommonInfo.mTitle + "|" + shareCommonInfo.mUrl)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // The chooser is started from whatever activity AppManager reports as on top.
                    AppManager.getInstance().topActivity.startActivity(Intent.createChooser(intent, "分享到"))
                }

            }
        } catch (e: Exception) {
        }
    }

    /**
     * 分享 调用指定插件分享
     */
    private fun sharePlugin(pluginName: String, info: ShareCommonInfo) {
        // The final lambda receives the share data that the framework prepared for the named
        // plugin.
        val shareFramework = ShareService.getShareFramework()
        shareFramework.shareByPlugin(JumperManager.getInstance().context, pluginName, info) { shareInfo ->
            if (pluginName == "weibo_plugin") {
                // Weibo data is passed to the navigation route as a Parcelable extra and is not
                // sent through the share API.
                Navigator.of("expectopatronum://weibo_share")
                        .putExtra("share_info_param", shareInfo as Parcelable).navigate()
            } else {
                /*  此处已经可以开始分享啦 */
                ShareService.getShareFramework().getShareApi().share(pluginName, shareInfo as ShareInfo?,
                        JumperManager.getInstance().context, ShareCallback())

            }
        }
    }
}
