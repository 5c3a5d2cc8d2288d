/*
 * Share entry that copies a server-issued token for the shared work to the clipboard. share casts
 * the ShareInfo to ShareCommonInfo and requests getKolWorksPassword with its businessType and
 * videoId through RxApi. The subscriber copies the returned token and toasts success, or toasts
 * failure on an error. The outcome reaches the user only through toasts; share itself reports only
 * whether the request was started.
 */
package com.sl.whale.module.common.share.plugin;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.alibaba.android.shareframework.IQueryShareEntryService;
import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.alibaba.android.shareframework.plugin.ISharePlugin;
import com.alibaba.android.shareframework.plugin.SharePluginInfo;
import com.sl.whale.R;
import com.sl.whale.data.api.ApiServiceFactory;
import com.sl.whale.data.api.BaseResp;
import com.sl.whale.data.api.ResponseCode;
import com.sl.whale.data.api.WhaleRxSubscriber;
import com.sl.whale.module.common.share.model.ShareCommonInfo;
import com.sl.whale.module.home.main.model.KolEncodeResp;
import com.sl.whale.module.home.main.reposity.ApiKolService;
import com.sl.whale.module.profile.util.UserManager;
import com.selvanix.music.common.service.business.rxapi.RxApi;
import com.selvanix.music.util.ToastUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CopyPasswordSharePlugin implements ISharePlugin {
    protected SharePluginInfo pluginInfo;

    @Override
    public SharePluginInfo getSharePluginInfo(IQueryShareEntryService iQueryShareEntryService) {
        // Built once and cached in the field, so later calls return the same instance.
        if (pluginInfo == null) {
            pluginInfo = new SharePluginInfo();
            pluginInfo.mPluginKey = "copy_password_plugin";
            pluginInfo.mName = "复制口令";
        }
        return pluginInfo;
    }

    @Override
    public boolean needPrepare(ShareInfo shareInfo, Context context) {
        return false;
    }

    @Override
    public boolean share(ShareInfo shareInfo, Context context, final IShareCallback shareCallback) {

        boolean result = false;
        try{
            // Any other ShareInfo type throws ClassCastException here, which is caught below, and
            // share returns false.
            ShareCommonInfo shareCommonInfo = (ShareCommonInfo) shareInfo;

            RxApi.execute(ApiServiceFactory.getInstance().createApi(ApiKolService.class).getKolWorksPassword(shareCommonInfo.businessType, shareCommonInfo.videoId), new WhaleRxSubscriber<BaseResp<KolEncodeResp>>() {
                @Override
                public void showInitState(@Nullable BaseResp<KolEncodeResp> baseResp) {
                    ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // A null response or null data copies nothing and shows no toast.
                    if (baseResp != null && baseResp.data != null) {
                        // The clip label is the current user ID, and the clip text is the token
                        // content.
                        ClipData clipData = ClipData.newPlainText(UserManager.Companion.getInstance().getUserId(), baseResp.data.getTokenContent());
                        clipboardManager.setPrimaryClip(clipData);
                        ToastUtil.showToast(R.string.whale_share_copy_success);
                    }
                }

                @Override
                public void onError(@NotNull Throwable e) {
                    ToastUtil.showToast(R.string.whale_share_copy_failed);
                }

                @Override
                public void onApiError(@NotNull ResponseCode code, @NotNull String message) {
                    ToastUtil.showToast(R.string.whale_share_copy_failed);
                }
            });

            // True means only that the request was dispatched; the copy happens later in the
            // subscriber.
            result = true;
        }catch (Exception e){
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    @Override
    public int prepare(ShareInfo shareInfo, Context context) {
        return 1;
    }
}
