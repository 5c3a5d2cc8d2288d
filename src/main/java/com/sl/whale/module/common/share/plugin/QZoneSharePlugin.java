/*
 * Publishes to QQ Zone through the Tencent SDK. share picks a path by message type: image and text
 * go through publishToQzone with req_type 3, and anything else goes through shareToQzone as a
 * link. All three paths hand their result to shareListener, which drives the share framework, and
 * share returns false whatever happens. QqSharePlugin extends this class to reuse that listener.
 */
package com.sl.whale.module.common.share.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.shareframework.IQueryShareEntryService;
import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.alibaba.android.shareframework.plugin.ISharePlugin;
import com.alibaba.android.shareframework.plugin.SharePluginInfo;
import com.solvara.share.ShareService;
import com.sl.whale.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selvanix.music.util.ContextUtil;

import java.util.ArrayList;

public class QZoneSharePlugin implements ISharePlugin {

    /**
     * Completion resumes the share framework, an error destroys it and a cancel releases it. The
     * same instance serves every share from this plugin and from QqSharePlugin.
     */
    IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            ShareService.Companion.getShareFramework().resume();
        }

        @Override
        public void onError(UiError uiError) {
            ShareService.Companion.getShareFramework().destroy();
        }

        @Override
        public void onCancel() {
            ShareService.Companion.getShareFramework().release();
        }
    };

    @Override
    public SharePluginInfo getSharePluginInfo(IQueryShareEntryService iQueryShareEntryService) {
        // A new info object is built on every call, unlike the cached one in
        // CopyPasswordSharePlugin.
        SharePluginInfo pluginInfo = new SharePluginInfo();
        pluginInfo.mName = "QQ空间";
        pluginInfo.mPluginKey = "qq_zone_plugin";
        return pluginInfo;
    }

    @Override
    public boolean needPrepare(ShareInfo shareInfo, Context context) {
        return false;
    }

    @Override
    public boolean share(ShareInfo shareInfo, Context context, final IShareCallback shareCallback) {

        // 1001: image, 1: text, anything else: link
        if(shareInfo.mMessageType == 1001){
            shareImageToQzone(shareInfo, context, shareCallback);
        }else if(shareInfo.mMessageType == 1){
            shareTextToQzone(shareInfo, context, shareCallback);
        }else {
            shareLinkToQzone(shareInfo, context, shareCallback);
        }

        // False is returned even after dispatch, because the outcome arrives later through
        // shareListener.
        return false;
    }

    @Override
    public int prepare(ShareInfo shareInfo, Context context) {
        return 1;
    }

    private void shareTextToQzone(ShareInfo shareInfo, Context context, final IShareCallback shareCallback){

        final Bundle params = new Bundle();
        params.putInt("req_type", 3);
        // Only the summary is sent; the image list stays empty.
        params.putString("summary", shareInfo.mContent);

        final ArrayList<String> uri = new ArrayList<>();
        params.putStringArrayList("imageUrl", uri);

        // The context must be an Activity, or the cast throws. The SDK instance is created with
        // the application context on each share.
        Tencent.createInstance("YOUR_QQ_APP_ID", ContextUtil.getContext()).publishToQzone((Activity) context, params, shareListener);
    }

    private void shareImageToQzone(ShareInfo shareInfo, Context context, final IShareCallback shareCallback){
        final Bundle params = new Bundle();
        params.putInt("req_type", 3);
        params.putString("summary", "");

        final ArrayList<String> uri = new ArrayList<>();
        // A remote URL is used only when it is non-empty and contains "http"; otherwise the local
        // mImagePath is added, even when that is null.
        if(!TextUtils.isEmpty(shareInfo.mImageUrl) && shareInfo.mImageUrl.contains("http")){
            uri.add(shareInfo.mImageUrl);
        }else {
            uri.add(shareInfo.mImagePath);
        }
        params.putStringArrayList("imageUrl", uri);


        Tencent.createInstance("YOUR_QQ_APP_ID", ContextUtil.getContext()).publishToQzone((Activity) context, params, shareListener);
    }

    private void shareLinkToQzone(ShareInfo shareInfo, Context context, final IShareCallback shareCallback){
        Bundle params = new Bundle();
        // Link shares carry the target URL, title, summary and the app's display name, along with
        // one image entry chosen as in the image path.
        params.putString("targetUrl", shareInfo.mUrl);
        params.putString("title", shareInfo.mTitle);
        params.putString("summary", shareInfo.mContent);
        params.putString("appName", context.getString(R.string.app_name));

        final ArrayList<String> uri = new ArrayList<>();
        if(!TextUtils.isEmpty(shareInfo.mImageUrl) && shareInfo.mImageUrl.contains("http")){
            uri.add(shareInfo.mImageUrl);
        }else {
            uri.add(shareInfo.mImagePath);
        }
        params.putStringArrayList("imageUrl", uri);

        // Uses shareToQzone rather than publishToQzone, unlike the image and text paths.
        Tencent.createInstance("YOUR_QQ_APP_ID", ContextUtil.getContext()).shareToQzone((Activity) context, params, shareListener);
    }
}
