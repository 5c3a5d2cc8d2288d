/*
 * Shares to a WeChat chat. Message type 3 is sent as a music message built with the WeChat
 * OpenSDK: the thumbnail is downloaded asynchronously and shareMusic runs in the callback. Every
 * other type is handed to WeChatSharePlugin. For type 3, true means only that the download was
 * started.
 */
package com.sl.whale.module.common.share.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.alibaba.android.shareframework.plugin.wechat.WeChatSharePlugin;
import com.sl.whale.module.common.share.ShareBitmapUtils;
import com.sl.whale.module.common.share.model.ShareCommonInfo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatSessionSharePlugin extends WeChatSharePlugin {
    @Override
    public String getAppId() {
        return "YOUR_WECHAT_APP_ID";
    }

    @Override
    public boolean share(ShareInfo shareInfo, Context context, IShareCallback shareCallback) {
        // A null info or an empty app ID fails before any work is done.
        if (null == shareInfo || TextUtils.isEmpty(getAppId())) {
            return false;
        }
        boolean flag;
        // audio message: load the thumbnail first, then send a music object
        if(shareInfo.mMessageType == 3){
            try {
                ShareBitmapUtils.downloadImage(shareInfo.mImageUrl, (bitmap -> {
                    // Runs on the main thread once decoding ends, with bitmap null if the download
                    // failed. The ShareCommonInfo cast happens here, outside the try.
                    shareMusic(context, shareInfo.mTitle, shareInfo.mContent, bitmap, ((ShareCommonInfo) shareInfo).audioUrl, shareInfo.mUrl);
                }));
                flag = true;
            }catch (Exception ignore){
                flag = false;
            }
        } else {
            flag = super.share(shareInfo, context, shareCallback);
        }
        return flag;
    }

    private void shareMusic(Context context, String title, String mContent, Bitmap bitmap, String audioUrl, String shareUrl){
        IWXAPI api = WXAPIFactory.createWXAPI(context, getAppId(), true);
        api.registerApp(getAppId());
        api.isWXAppSupportAPI();

        WXMusicObject music = new WXMusicObject();
        // musicUrl takes the share page and musicDataUrl takes the audio stream.
        music.musicUrl = shareUrl;
        music.musicDataUrl = audioUrl;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        msg.title = title;
        msg.description = mContent;
        // compressThumb returns null for a null bitmap, so a failed download sends no thumbnail;
        // otherwise the JPEG is shrunk to at most 32768 bytes.
        msg.thumbData = ShareBitmapUtils.compressThumb(bitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();

        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
