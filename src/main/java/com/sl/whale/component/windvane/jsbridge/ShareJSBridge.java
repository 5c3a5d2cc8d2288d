/*
 * Lets a web page share content to Weibo, WeChat chat, WeChat timeline, QQ or Qzone. The "share"
 * action reads a JSON object with "type" and "channel" and fills a ShareCommonInfo. "music" and
 * any other type copy title, content, url and pic from the params, while "picture" first writes a
 * base64 image to the gallery directory and shares the saved file's path. Non-picture shares
 * answer the page with success before sharing starts; picture shares call the callback only when
 * saving fails. shareToChannel then checks that the matching app is installed and either starts
 * the share or shows an install tip.
 */
package com.sl.whale.component.windvane.jsbridge;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.solvara.share.ShareService;
import com.sina.weibo.sdk.WbSdk;
import com.sl.whale.R;
import com.sl.whale.common.util.ShareUtil;
import com.sl.whale.common.util.extension.BitmapUtil;
import com.sl.whale.manager.file.WhaleFileType;
import com.sl.whale.manager.file.WhaleGalleryFileManager;
import com.sl.whale.module.common.share.ShareCallback;
import com.sl.whale.module.common.share.model.ShareCommonInfo;
import com.sl.whale.module.profile.util.JumperManager;
import com.selvanix.music.common.service.business.rxapi.RxApi;
import com.selvanix.music.common.service.business.rxapi.RxSubscriber;
import com.selvanix.music.navigator.Navigator;
import com.selvanix.music.util.ContextUtil;
import com.selvanix.music.util.DebugUtil;
import com.selvanix.music.util.ToastUtil;
import com.selvanix.music.util.Base64Util;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareJSBridge extends WVApiPlugin {
    /**
     * Channel values of the "channel" param, matched in shareToChannel.
     */
    private final String SHARE_TO_WEIBO = "weibo";
    private final String SHARE_TO_WECHAT = "wechat";
    private final String SHARE_TO_TIMELINE = "timeline";
    private final String SHARE_TO_QQ = "qq";
    private final String SHARE_TO_QZONE = "qzone";
    /**
     * Values of the "type" param; any value other than music or picture falls to the normal
     * branch.
     */
    private final String SHARE_TYPE_NORMAL = "normal";
    private final String SHARE_TYPE_MUSIC = "music";
    private final String SHARE_TYPE_PICTURE = "picture";
    /**
     * Keys read from the params JSON object.
     */
    private final String PARAMETER_TITLE = "title";
    private final String PARAMETER_CONTENT = "content";
    private final String PARAMETER_URL = "url";
    private final String PARAMETER_PIC = "pic";
    private final String PARAMETER_SHARE_TYPE = "type";
    private final String PARAMETER_CHANNEL = "channel";
    private final String PARAMETER_AUDIO_URL = "audioUrl";
    private final String PARAMETER_PIC_BASE64 = "pic_base64";

    @Override
    protected boolean execute(String action, String params, WVCallBackContext callback) {
        boolean handle = true;
        if ("share".equals(action)) {
            share(params, callback);
        } else {
            handle = false;
        }
        return handle;
    }

    /**
     * 分享
     */
    public void share(String params, WVCallBackContext callback) {
        ShareCommonInfo commonInfo = new ShareCommonInfo();
        String channel;
        try {
            JSONObject topObj = new JSONObject(params);
            // getString throws JSONException when a key is absent, so type and channel are
            // required for every share type.
            String type = topObj.getString(PARAMETER_SHARE_TYPE);//音频分享:music，图片分享:picture，其余按普通分享
            channel = topObj.getString(PARAMETER_CHANNEL);
            if (SHARE_TYPE_MUSIC.equals(type)) {//音频
                // Music shares need title, content, url, pic and audioUrl, and use message type 3.
                // Any missing key ends in callback.error before anything is shared.
                commonInfo.mTitle = topObj.getString(PARAMETER_TITLE);
                commonInfo.mContent = topObj.getString(PARAMETER_CONTENT);
                commonInfo.mUrl = topObj.getString(PARAMETER_URL);
                commonInfo.mImageUrl = topObj.getString(PARAMETER_PIC);
                commonInfo.mMessageType = 3;
                commonInfo.audioUrl = topObj.getString(PARAMETER_AUDIO_URL);
            } else if (SHARE_TYPE_PICTURE.equals(type)) {//图片
                // Qzone gets message type 1001 and every other channel 2. Channel "qzone" gives
                // 1001 and "qq" gives 2. Only the constant is lowercased, so a channel of "QZONE"
                // gives 2.
                commonInfo.mMessageType = SHARE_TO_QZONE.toLowerCase().equals(channel) ? 1001 : 2;
                // Returns at once: the save runs through RxApi and the share happens in its
                // subscriber, so the success reply below is skipped on this path.
                saveImageFromWebToShare(channel, topObj.getString(PARAMETER_PIC_BASE64), commonInfo, callback);
                return;
            } else {//普通分享
                // Normal shares need the same keys as music shares except audioUrl, and use
                // message type 5.
                commonInfo.mTitle = topObj.getString(PARAMETER_TITLE);
                commonInfo.mContent = topObj.getString(PARAMETER_CONTENT);
                commonInfo.mUrl = topObj.getString(PARAMETER_URL);
                commonInfo.mImageUrl = topObj.getString(PARAMETER_PIC);
                commonInfo.mMessageType = 5;
            }
        } catch (JSONException e) {
            callback.error();
            return;
        }
        WVResult result = new WVResult();
        result.setResult("success");
        // Sent before the share runs, so it confirms only that the params were read, not that a
        // share app opened or finished.
        callback.success();

        // channel is definitely assigned here, because every path that leaves the try without it
        // returns.
        shareToChannel(channel, commonInfo);
    }

    /**
     * Decodes the base64 string and compresses the bitmap to JPEG at quality 80 under a
     * millisecond-based file name in the gallery directory. On a non-empty path it stores the path
     * in the info and shares it. An empty path or an error answers the page with callback.error
     * and a result text about the failed save.
     */
    private void saveImageFromWebToShare(final String channel, final String base64, final ShareCommonInfo shareCommonInfo, final WVCallBackContext callback) {
        final String fileName = String.valueOf(System.currentTimeMillis());
        final String savePath = WhaleGalleryFileManager.Companion.getInstance().getFilePath(fileName, WhaleFileType.FILE_TYPE_JPG);
        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) {
                byte[] bitmapArray;
                // There is no try block here; RxJava's Observable.create passes an exception
                // thrown inside subscribe to onError.
                bitmapArray = Base64Util.decode(base64.getBytes(), 0);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                e.onNext(BitmapUtil.INSTANCE.compressBitmapToFile(bitmap, savePath, 80, Bitmap.CompressFormat.JPEG));
            }
        });
        final WVResult result = new WVResult();
        result.setResult("success");
        RxApi.execute(observable, new RxSubscriber<String>() {
            @Override
            public void success(String mImagePath) {
                if(!TextUtils.isEmpty(mImagePath)){
                    // For picture shares the plugins receive this saved file path, not the base64
                    // data.
                    shareCommonInfo.mImagePath = mImagePath;
                    shareToChannel(channel, shareCommonInfo);
                }else{
                    result.setResult("保存图片路径为空");
                    callback.error(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                result.setResult("保存图片失败");
                callback.error(result);
            }
        });
    }

    /**
     * A null or empty channel shares nothing and only shows a toast in debug builds.
     */
    private void shareToChannel(String channel, ShareCommonInfo commonInfo) {
        if ((TextUtils.isEmpty(channel))) {
            if (DebugUtil.isDebug()) {
                ToastUtil.showToast("分享渠到没有填写呢！！！");
            }
        } else {
            // Each independent if tests whether its constant ends with the channel value. The five
            // names are distinct and none ends with another, so a full channel name triggers
            // exactly one block.
            if (SHARE_TO_WEIBO.toLowerCase().endsWith(channel)) {//微博
                if (WbSdk.isWbInstall(ContextUtil.getContext())) {
                    // Weibo goes through a navigator route carrying the info as an extra; the
                    // other channels call the share framework with a plugin name and the current
                    // base activity.
                    Navigator.from("expectopatronum://weibo_share").put("share_info_param", commonInfo).start();
                } else {
                    ToastUtil.showToast(R.string.whale_install_weibo_tip);
                }
            }

            if (SHARE_TO_WECHAT.toLowerCase().endsWith(channel)) {//微信
                // WeChat chat and timeline depend on the WeChat install check, and QQ and Qzone on
                // the QQ check. A missing app produces only an install-tip toast, after the page
                // has already been told success.
                if (ShareUtil.instance.isWeChatInstalled(ContextUtil.getContext())) {
                    ShareService.Companion.getShareFramework().getShareFramework().share("wechat_plugin",
                            commonInfo, JumperManager.getInstance().getBaseActivity(), new ShareCallback());
                } else {
                    ToastUtil.showToast(R.string.whale_install_wechat_tip);
                }
            }

            if (SHARE_TO_TIMELINE.toLowerCase().endsWith(channel)) {//朋友圈
                if (ShareUtil.instance.isWeChatInstalled(ContextUtil.getContext())) {
                    ShareService.Companion.getShareFramework().getShareFramework().share("wechat_timeline_plugin",
                            commonInfo, JumperManager.getInstance().getBaseActivity(), new ShareCallback());
                } else {
                    ToastUtil.showToast(R.string.whale_install_wechat_tip);
                }
            }

            if (SHARE_TO_QQ.toLowerCase().endsWith(channel)) {//qq
                if (ShareUtil.instance.isQqInstalled(ContextUtil.getContext())) {
                    ShareService.Companion.getShareFramework().getShareFramework().share("qq_share_plugin",
                            commonInfo, JumperManager.getInstance().getBaseActivity(), new ShareCallback());
                } else {
                    ToastUtil.showToast(R.string.whale_install_qq_tip);
                }
            }

            if (SHARE_TO_QZONE.toLowerCase().endsWith(channel)) {//qzone
                if (ShareUtil.instance.isQqInstalled(ContextUtil.getContext())) {
                    ShareService.Companion.getShareFramework().getShareFramework().share("qq_zone_plugin",
                            commonInfo, JumperManager.getInstance().getBaseActivity(), new ShareCallback());
                } else {
                    ToastUtil.showToast(R.string.whale_install_qq_tip);
                }
            }
        }
    }
}
