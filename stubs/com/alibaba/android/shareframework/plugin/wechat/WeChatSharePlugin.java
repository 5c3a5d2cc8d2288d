// Stand-in for the Alibaba share framework (com.alibaba.android.shareframework), an internal SDK that no registry serves.
// Base of the WeChat plugins: sends the ShareInfo as a WeChat message to the plugin's scene. Without WeChat
// installed (always, here) the share fails with ShareFramework.ERROR_NOT_INSTALLED.
package com.alibaba.android.shareframework.plugin.wechat;

import android.content.Context;

import com.alibaba.android.shareframework.IQueryShareEntryService;
import com.alibaba.android.shareframework.ShareFramework;
import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.alibaba.android.shareframework.plugin.ISharePlugin;
import com.alibaba.android.shareframework.plugin.SharePluginInfo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public abstract class WeChatSharePlugin implements ISharePlugin {
    public static final String PLUGIN_KEY = "wechat_plugin";

    /** The WeChat app id to register with. */
    public abstract String getAppId();

    protected String getPluginKey() {
        return PLUGIN_KEY;
    }

    protected String getName() {
        return "微信";
    }

    protected int getScene() {
        return SendMessageToWX.Req.WXSceneSession;
    }

    @Override
    public SharePluginInfo getSharePluginInfo(IQueryShareEntryService queryShareEntryService) {
        SharePluginInfo info = new SharePluginInfo();
        info.mPluginKey = getPluginKey();
        info.mName = getName();
        return info;
    }

    @Override
    public boolean needPrepare(ShareInfo shareInfo, Context context) {
        return false;
    }

    @Override
    public int prepare(ShareInfo shareInfo, Context context) {
        return ShareFramework.PREPARE_SUCCESS;
    }

    @Override
    public boolean share(ShareInfo shareInfo, Context context, IShareCallback callback) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, getAppId(), true);
        if (!api.isWXAppInstalled()) {
            if (callback != null) callback.onShareFail(ShareFramework.ERROR_NOT_INSTALLED);
            return false;
        }
        api.registerApp(getAppId());
        WXMediaMessage message = new WXMediaMessage();
        message.title = shareInfo.mTitle;
        message.description = shareInfo.mContent;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        req.scene = getScene();
        boolean sent = api.sendReq(req);
        if (!sent && callback != null) callback.onShareFail(ShareFramework.ERROR_CANCELLED);
        return sent;
    }
}
