/*
 * Shares to a QQ chat through the Tencent SDK's shareToQQ, reusing shareListener from
 * QZoneSharePlugin. share puts only the non-empty URL, title and summary into the bundle and adds
 * an audio request for message type 3. It then attaches either a remote image URL or a local image
 * path, and always returns false.
 */
package com.sl.whale.module.common.share.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.shareframework.IQueryShareEntryService;
import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.alibaba.android.shareframework.plugin.SharePluginInfo;
import com.sl.whale.R;
import com.sl.whale.module.common.share.model.ShareCommonInfo;
import com.tencent.tauth.Tencent;
import com.selvanix.music.util.ContextUtil;

public class QqSharePlugin extends QZoneSharePlugin {
    @Override
    public SharePluginInfo getSharePluginInfo(IQueryShareEntryService iQueryShareEntryService) {
        SharePluginInfo pluginInfo = new SharePluginInfo();
        pluginInfo.mName = "QQ";
        pluginInfo.mPluginKey = "qq_share_plugin";
        return pluginInfo;
    }

    @Override
    public boolean share(ShareInfo shareInfo, Context context, final IShareCallback shareCallback) {
        Bundle params = new Bundle();
        if (!TextUtils.isEmpty(shareInfo.mUrl)) {
            params.putString("targetUrl", shareInfo.mUrl);
        }
        if (!TextUtils.isEmpty(shareInfo.mTitle)) {
            params.putString("title", shareInfo.mTitle);
        }
        if (!TextUtils.isEmpty(shareInfo.mContent)) {
            params.putString("summary", shareInfo.mContent);
        }
        // audio message
        if (shareInfo.mMessageType == 3 && shareInfo instanceof ShareCommonInfo) {
            // Audio is set only when the message type is 3, the info is a ShareCommonInfo and
            // audioUrl is non-empty; otherwise no req_type is set at this point.
            String audioUrl = ((ShareCommonInfo)shareInfo).audioUrl;
            if (!TextUtils.isEmpty(audioUrl)) {
                params.putInt("req_type", 2);
                params.putString("audio_url", audioUrl);
            }
        }
        params.putString("appName", context.getString(R.string.app_name));
        // The emptiness test is on mUrl, not mImageUrl, so mImageUrl must be non-null whenever
        // mUrl is set. With an empty mUrl the local path is used even when mImageUrl is remote.
        if (!TextUtils.isEmpty(shareInfo.mUrl) && shareInfo.mImageUrl.contains("http")) {
            params.putString("imageUrl", shareInfo.mImageUrl);
        } else {
            params.putString("imageLocalUrl", shareInfo.mImagePath);
            // nothing but an image: share it as a pure image
            if (TextUtils.isEmpty(shareInfo.mUrl) && TextUtils.isEmpty(shareInfo.mTitle) && TextUtils.isEmpty(shareInfo.mContent)) {
                // These values replace any req_type 2 set above, so an audio message with no URL,
                // title or summary is sent as req_type 5.
                params.putInt("req_type", 5);
                params.putInt("cflag", 6);
            }
        }

        Tencent.createInstance("YOUR_QQ_APP_ID", ContextUtil.getContext()).shareToQQ((Activity) context, params, shareListener);
        return false;
    }
}
