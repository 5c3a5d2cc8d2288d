/*
 * Shares content to one external channel, chosen by the URI's target query parameter. navigate
 * builds a ShareCommonInfo from the title, content, url, pic and audioUrl query parameters and
 * picks a message type from type. It then checks that the channel's app is installed before
 * handing off: Weibo goes through a navigator route, while WeChat, WeChat timeline, QQ and Qzone
 * go through ShareService's share framework under a plugin name. All share values come from the
 * URI query; bundleParam is only logged.
 */
package com.sl.whale.navigation.commands;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.solvara.share.ShareService;
import com.sina.weibo.sdk.WbSdk;
import com.sl.whale.R;
import com.sl.whale.common.util.ShareUtil;
import com.sl.whale.module.common.share.ShareCallback;
import com.sl.whale.module.common.share.model.ShareCommonInfo;
import com.sl.whale.module.profile.util.JumperManager;
import com.selvanix.amshell.BindCommand;
import com.selvanix.music.navigator.Navigator;
import com.selvanix.music.uibase.framework.param.BundleParam;
import com.selvanix.music.util.ContextUtil;
import com.selvanix.music.util.DebugUtil;
import com.selvanix.music.util.ToastUtil;
import com.selvanix.music.util.logtrack.LogTrack;

/**
 * 分享到指定渠道
 *
 * @usage Navigator.create("expectopatronum://share").put("xxx","xxx")
 * .put("target","xxx").navigate();
 */
@BindCommand(alias = "expectopatronum://share")
public class ShareCommand extends BaseNavigationCommand {
    /**
     * Channel names that the target query parameter is compared against.
     */
    private final String weibo = "weibo";
    private final String wechat = "wechat";
    private final String timeline = "timeline";
    private final String qq = "qq";
    private final String qzone = "qzone";
    private final String normal = "normal";
    private final String music = "music";
    /**
     * Query parameter names read from the incoming URI.
     */
    private final String titleKey = "title";
    private final String contentKey = "content";
    private final String urlKey = "url";
    private final String picKey = "pic";
    private final String typeKey = "type";
    private final String targetKey = "target";
    private final String audioUrlKey = "audioUrl";

    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        LogTrack.debug("CommandShare uri:" + uri);
        LogTrack.debug("CommandShare param:" + bundleParam);
        ShareCommonInfo shareCommonInfo = new ShareCommonInfo();
        // A parameter absent from the query leaves the matching field null, since
        // Uri.getQueryParameter returns null for missing keys.
        shareCommonInfo.mTitle = uri.getQueryParameter(titleKey);
        shareCommonInfo.mContent = uri.getQueryParameter(contentKey);
        shareCommonInfo.mUrl = uri.getQueryParameter(urlKey);
        shareCommonInfo.mImageUrl = uri.getQueryParameter(picKey);
        shareCommonInfo.audioUrl = uri.getQueryParameter(audioUrlKey);

        // Only type=music selects message type 3; any other value, including a missing type,
        // selects 5.
        if (music.equals(uri.getQueryParameter(typeKey))) {
            shareCommonInfo.mMessageType = 3;
        } else {
            shareCommonInfo.mMessageType = 5;
        }

        String target = uri.getQueryParameter(targetKey);
        // With no target nothing is shared; debug builds show a toast so the missing parameter is
        // noticed.
        if (TextUtils.isEmpty(target)) {
            if (DebugUtil.isDebug()) {
                ToastUtil.showToast("分享渠到没有填写呢！！！");
            }
        } else {
            // Each channel is tested in its own if rather than an else-if chain. Each block
            // confirms the app is installed before sharing and shows an install tip otherwise.
            if (weibo.toLowerCase().endsWith(target)) {
                if (WbSdk.isWbInstall(ContextUtil.getContext())) {
                    // Weibo is reached through the weibo_share route, with the info under
                    // share_info_param, not through ShareService.
                    Navigator.create("expectopatronum://weibo_share").put("share_info_param", shareCommonInfo).navigate();
                } else {
                    ToastUtil.showToast(R.string.whale_install_weibo_tip);
                }
            }
            if (wechat.toLowerCase().endsWith(target)) {
                if (ShareUtil.Companion.isWeChatInstalled(ContextUtil.getContext())) {
                    // The refer page from JumperManager is passed as the share source, and a new
                    // ShareCallback receives the result.
                    ShareService.Companion.getInstance().getShareFramework().share("wechat_plugin",
                            shareCommonInfo, JumperManager.getInstance().getReferPage(), new ShareCallback());
                } else {
                    ToastUtil.showToast(R.string.whale_install_wechat_tip);
                }
            }
            // Timeline reuses the WeChat install check and tip but uses the
            // wechat_timeline_plugin.
            if (timeline.toLowerCase().endsWith(target)) {
                if (ShareUtil.Companion.isWeChatInstalled(ContextUtil.getContext())) {
                    ShareService.Companion.getInstance().getShareFramework().share("wechat_timeline_plugin",
                            shareCommonInfo, JumperManager.getInstance().getReferPage(), new ShareCallback());
                } else {
                    ToastUtil.showToast(R.string.whale_install_wechat_tip);
                }
            }
            // QQ and Qzone share one install check and tip and differ only in plugin name.
            if (qq.toLowerCase().endsWith(target)) {
                if (ShareUtil.Companion.isQqInstalled(ContextUtil.getContext())) {
                    ShareService.Companion.getInstance().getShareFramework().share("qq_share_plugin",
                            shareCommonInfo, JumperManager.getInstance().getReferPage(), new ShareCallback());
                } else {
                    ToastUtil.showToast(R.string.whale_install_qq_tip);
                }
            }
            if (qzone.toLowerCase().endsWith(target)) {
                if (ShareUtil.Companion.isQqInstalled(ContextUtil.getContext())) {
                    ShareService.Companion.getInstance().getShareFramework().share("qq_zone_plugin",
                            shareCommonInfo, JumperManager.getInstance().getReferPage(), new ShareCallback());
                } else {
                    ToastUtil.showToast(R.string.whale_install_qq_tip);
                }
            }
        }
    }
}
