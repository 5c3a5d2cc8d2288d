// Stand-in for the Alibaba share framework (com.alibaba.android.shareframework), an internal SDK that no registry serves.
// Base of the Weibo plugin. Sharing needs the Weibo app: without it (always, here) the share fails with
// ShareFramework.ERROR_NOT_INSTALLED, and a Weibo response handed back counts as cancelled.
package com.alibaba.android.shareframework.plugin.weibo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.shareframework.IQueryShareEntryService;
import com.alibaba.android.shareframework.ShareFramework;
import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.alibaba.android.shareframework.plugin.ISharePlugin;
import com.alibaba.android.shareframework.plugin.SharePluginInfo;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.share.WbShareCallback;

public abstract class BaseWeiboSharePlugin implements ISharePlugin {
    public static final String PLUGIN_KEY = "weibo_plugin";

    public abstract String getAppKey();

    public abstract String getRedirectUrl();

    public abstract String getScope();

    /** Whether the user must authorize the app before sharing. */
    public abstract boolean needAuth();

    @Override
    public SharePluginInfo getSharePluginInfo(IQueryShareEntryService queryShareEntryService) {
        SharePluginInfo info = new SharePluginInfo();
        info.mPluginKey = PLUGIN_KEY;
        info.mName = "微博";
        return info;
    }

    /** The thumbnail of an image URL is fetched in prepare, off the main thread. */
    @Override
    public boolean needPrepare(ShareInfo shareInfo, Context context) {
        return shareInfo != null && !TextUtils.isEmpty(shareInfo.mImageUrl);
    }

    @Override
    public int prepare(ShareInfo shareInfo, Context context) {
        return ShareFramework.PREPARE_SUCCESS;
    }

    @Override
    public boolean share(ShareInfo shareInfo, Context context, IShareCallback callback) {
        if (!WbSdk.isWbInstall(context)) {
            if (callback != null) callback.onShareFail(ShareFramework.ERROR_NOT_INSTALLED);
            return false;
        }
        if (callback != null) callback.onShareFail(ShareFramework.ERROR_CANCELLED);
        return false;
    }

    /** A result from the Weibo share screen: with no Weibo app to answer, it is a cancel. */
    public void handleWeiboResponse(Intent intent, WbShareCallback callback) {
        if (callback != null) callback.onWbShareCancel();
    }
}
