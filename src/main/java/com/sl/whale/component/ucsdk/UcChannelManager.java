/*
 * Connects the app to the UC channel SDK. init sets up the activation bridge and pathfinder and
 * tells the bridge whether this is a fresh or upgraded install. activate registers a match
 * handler, starts the OAID lookup and, one second later, reports package info and asks the bridge
 * to send the activation request. A successful match stores the channel and link in static fields
 * and in preferences, and getChannel and getUcLink fall back to those preferences once when the
 * fields are empty.
 */
package com.sl.whale.component.ucsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.sl.whale.common.util.extension.ThreadExtKt;
import com.sl.whale.manager.init.BaseApplication;
import com.sl.whale.module.profile.util.WhaleSharePreference;
import com.ta.utdid2.device.UTDevice;
import com.uc.channelsdk.activation.export.ActivationConfig;
import com.uc.channelsdk.activation.export.Bridge;
import com.uc.channelsdk.activation.export.ChannelMatchResult;
import com.uc.channelsdk.adhost.export.Pathfinder;
import com.uc.channelsdk.base.export.SDKConfig;
import com.selvanix.basic.rtenviroment.AppEnvironment;
import com.selvanix.music.uibase.manager.AppManager;
import com.selvanix.music.util.logtrack.LogTrack;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * UC 分发渠道 初始化 工具
 */
public class UcChannelManager {


    private static final String TAG = UcChannelManager.class.getSimpleName();

    /**
     * This static state is written by the match callback, the OAID thread and the lazy getters;
     * the Checked flags limit each preference read to one attempt.
     */
    private static String sChannel = "";
    private static boolean sChannelChecked = false;
    private static String ucLink = "";
    private static boolean ucLinkChecked = false;
    private static String oaid = "";

    public static final void init(Context context) {
        final ActivationConfig aConfig = new ActivationConfig("YOUR_UC_APP_KEY");
        Bridge.initialize(context, aConfig);

        final SDKConfig sdkConfig = new SDKConfig("YOUR_UC_APP_KEY");
        Pathfinder.initialize(context, sdkConfig);

        // Read once here; the observer always answers with this captured value, so later changes
        // to the preference are not seen.
        boolean installFlag = WhaleSharePreference.getInstance().getBooleanForWhale("key_umeng_app_track_first_report", false);

        Bridge.getInstance().setPackageVersionObserver(new Bridge.PackageVersionObserver() {
            @Override
            public boolean isNewInstall() {
                return !installFlag;
            }

            @Override
            public boolean isReplaceInstall() {
                // Each call also stores the current version code, so once that write has run, a
                // later call reports no change.
                return isVersionChanged();
            }

            @Override
            public boolean isRetryRequest() {
                return false;
            }
        });
    }

    /**
     * 激活
     */
    public static void activate() {
        Bridge.getInstance().setChannelMatchHandler(new Bridge.ChannelMatchHandler() {

            @Override
            public void onReceiveMatchResult(int code, ChannelMatchResult channelMatchResult) {
                // Only result code 100 is treated as a match; other results and a null result only
                // log the response.
                if (channelMatchResult != null && channelMatchResult.result == 100) {
                    sChannel = channelMatchResult.ch;
                    // 匹配结果值
                    int result = channelMatchResult.result;
                    if (null != channelMatchResult.ucLink && null != channelMatchResult.ucLink.getAction()) {
                        String name = channelMatchResult.ucLink.getAction().getActionName();
                        // The link is the url parameter of the match's action; non-empty links are
                        // also saved under uc_link right away.
                        ucLink = channelMatchResult.ucLink.getAction().getParameterValue("url");

                        LogTrack.debug(TAG, "ucLink :" + name + " -> " + ucLink);

                        if (!TextUtils.isEmpty(ucLink)) {
                            WhaleSharePreference.getInstance().putStringForWhale("uc_link", ucLink);
                        }
                    }
                    // The link and channel are persisted on the main thread; the link keeps its
                    // previous value if this match carried no action.
                    ThreadExtKt.runOnMainThread(() -> {
                        final WhaleSharePreference sharePreference = WhaleSharePreference.getInstance();
                        sharePreference.putStringForWhale("key_uc_original_link", ucLink);
                        sharePreference.putStringForWhale("uc_original_channel", sChannel == null ? "" : sChannel);
                        return null;
                    });

                    LogTrack.debug(TAG, "onReceiveMatchResult ch:" + sChannel + " , result: " + result);
                    LogTrack.debug(TAG, "gson: " + new Gson().toJson(channelMatchResult));
                }
                LogTrack.debug(TAG, "onReceiveMatchResult: ------response");
            }
        });
        loadOaid();
        // The one-second delay gives loadOaid time to finish, but the report uses whatever oaid
        // holds at that moment, possibly still empty.
        AppEnvironment.handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                reportPackageInfo();
                boolean result = Bridge.getInstance().onReadyToSendActivationRequest();
                LogTrack.info(TAG, "Try send activation request, result is " + result);
            }
        }, 1000);
    }

    private static boolean isVersionChanged() {
        int old = WhaleSharePreference.getInstance().getIntForWhale("key_old_version_code", 0);
        // A missing application instance counts as version 0, so against the default stored 0 it
        // reports no change.
        final int versionCode = BaseApplication.getInstance() == null ? 0 : BaseApplication.getInstance().getVersionCode();
        ThreadExtKt.runOnMainThread(() -> {
            WhaleSharePreference.getInstance().putIntForWhale("key_old_version_code", versionCode);
            return null;
        });
        LogTrack.debug(TAG, "oldVersionCode: " + old + ", currentVersionCode: " + versionCode);
        return versionCode != old;
    }

    private static void loadOaid() {
        // Each call starts its own single-thread executor; a failure leaves oaid as it was and is
        // only logged.
        final Executor executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try {
                final String androidId = com.alibaba.openid.OpenDeviceId.getOAID(AppManager.getInstance().getContext());
                oaid = androidId == null ? "" : androidId;
            } catch (Exception e) {
                LogTrack.debug(TAG, "loadDeviceOaid:  error");
            }
        });
    }

    public static String getOaid() {
        return oaid;
    }

    private static void reportPackageInfo() {
        LogTrack.debug(TAG, "updatePackageInfo");
        Bridge.getInstance().updatePackageInfo("utdid", UTDevice.getUtdid(AppManager.getInstance().getContext()));
        Bridge.getInstance().updatePackageInfo("ch", BaseApplication.getInstance().getChannelName());
        Bridge.getInstance().updatePackageInfo("bid", "YOUR_UC_BID");
        Bridge.getInstance().updatePackageInfo("oaid", oaid);
        LogTrack.debug(TAG, "updatePackageInfo, oaid: " + oaid);
    }

    public static String getChannel() {
        // Preferences are consulted only when the field is empty, and only once; a null field
        // yields an empty string.
        if (TextUtils.isEmpty(sChannel) && !sChannelChecked) {
            sChannel = WhaleSharePreference.getInstance().getStringForWhale("uc_original_channel", "");
            sChannelChecked = true;
        }
        return sChannel == null ? "" : sChannel;
    }

    public static String getUcLink() {
        // A link set in memory by the match handler is returned raw. Only a value loaded from
        // preferences is Base64-encoded, and that encoded form is cached in the field for later
        // calls.
        if (TextUtils.isEmpty(ucLink) && !ucLinkChecked) {
            ucLink = WhaleSharePreference.getInstance().getStringForWhale("key_uc_original_link", "");
            ucLinkChecked = true;
            if (!TextUtils.isEmpty(ucLink)) {
                try {
                    ucLink = Base64.encodeToString(ucLink.getBytes(), Base64.DEFAULT);
                } catch (Exception e) {
                    ucLink = "";
                }
            }
        }
        return ucLink == null ? "" : ucLink;
    }
}
