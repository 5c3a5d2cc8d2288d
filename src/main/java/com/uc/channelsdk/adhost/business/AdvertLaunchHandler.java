/*
 * Handles an ad click by reporting it and then opening the target app if it can. When that fails,
 * it sends the user to an app market or to the install processor and waits for the package to be
 * installed. handleAdClick submits an AdClickRequest and tries launchTargetApp. If the launch
 * fails and invokeType is not 1, it keeps the ad in advertInfo, registers PackageAddedReceiver and
 * arms timeoutRunnable. A matching package-added broadcast reaches onTargetPackageInstalled, which
 * removes the receiver and the timer and launches the app; if the timer fires first, it clears
 * advertInfo and unregisters. Only one pending ad is held at a time, so a newer click replaces an
 * older one.
 */
package com.uc.channelsdk.adhost.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.uc.channelsdk.adhost.export.AdvertInfo;
import com.uc.channelsdk.adhost.export.Pathfinder;
import com.uc.channelsdk.base.business.ServerRequestHandler;
import com.uc.channelsdk.base.exception.ExceptionHandler;
import com.uc.channelsdk.base.thread.ThreadManager;
import com.uc.channelsdk.base.util.Logger;
import com.uc.channelsdk.base.util.StringUtils;

import java.util.List;

public class AdvertLaunchHandler {

    /**
     * Guards registration so the receiver is registered at most once and unregisterReceiver is
     * called only while it is registered.
     */
    public boolean receiverRegistered = false;
    /**
     * The ad awaiting installation; null means nothing is pending, and only a package matching its
     * target name is acted on.
     */
    public AdvertInfo advertInfo;
    public Context context;
    public final ServerRequestHandler requestHandler;
    public final PackageAddedReceiver packageReceiver;
    /**
     * Optional fallback used when no activity handles marketLink; if it is null, such clicks are
     * reported as not handled.
     */
    public Pathfinder.InstallProcessor installProcessor;

    public AdvertLaunchHandler(Context context) {
        this.context = context;
        packageReceiver = new PackageAddedReceiver();
        requestHandler = new ServerRequestHandler(0);
    }

    public final void onTargetPackageInstalled(String targetPackageName) {
        if (StringUtils.isEmpty(targetPackageName)) {
            return;
        }

        // Ignores installs of unrelated packages, and any broadcast that arrives after the timeout
        // has cleared advertInfo.
        if (advertInfo == null || !StringUtils.equals(advertInfo.getTargetPkgName(), targetPackageName)) {
            return;
        }

        ChannelHost.getEventTracker().onEvent("c_il_fh", "tgt_pkg", targetPackageName);

        // The receiver and the timer are removed before launching, so the timer cannot later
        // unregister or clear state for an install that has already completed.
        unregisterPackageReceiver();
        ThreadManager.removeRunnable(timeoutRunnable);

        if (launchTargetApp(advertInfo)) {
            // A launch after install is tracked with invoke type 0, because the click's own
            // invokeType is not stored on this object.
            AdvertTracker.trackLaunch(advertInfo, 0);
        }

        // Cleared whether or not the launch succeeded, so a later install of the same package is
        // ignored.
        advertInfo = null;
    }

    public final void unregisterPackageReceiver() {
        if (receiverRegistered) {
            context.unregisterReceiver(packageReceiver);
            receiverRegistered = false;
        }
    }

    public class PackageAddedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 忽略注册时重放的粘性广播
            if (isInitialStickyBroadcast()) {
                return;
            }
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                String addedApkName = getPackageNameFromIntent(intent);
                onTargetPackageInstalled(addedApkName);
            }
        }
    }

    /**
     * Tries three routes in order and stops at the first that starts an activity. First the deep
     * link, restricted to the target package; then oldLink as ACTION_VIEW, also restricted to the
     * package; then, only if isAtLeastStartLaunchPage is set, the package's launcher intent. Each
     * link is resolved with queryIntentActivities before startActivity is called. Returns false
     * when every route fails or an exception is caught.
     */
    public final boolean launchTargetApp(AdvertInfo advertInfo) {
        boolean started = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (!StringUtils.isEmpty(advertInfo.UCLink)) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(advertInfo.UCLink));
                intent.setPackage(advertInfo.getTargetPkgName());
                // NEW_TASK is required because context need not be an Activity, and a non-Activity
                // context cannot start an activity without it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list != null && list.size() > 0) {
                    Logger.d("ChannelSDK", "start target application by DeepLink");
                    context.startActivity(intent);
                    return true;
                }
            }

            if (!StringUtils.isEmpty(advertInfo.oldLink)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(advertInfo.oldLink));
                intent.setPackage(advertInfo.getTargetPkgName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list != null && list.size() > 0) {
                    Logger.d("ChannelSDK", "start target application by host own link");
                    context.startActivity(intent);
                    return true;
                }
            }

            if (advertInfo.isAtLeastStartLaunchPage) {
                Intent launchIntent = packageManager.getLaunchIntentForPackage(advertInfo.getTargetPkgName());
                if (launchIntent != null) {
                    context.startActivity(launchIntent);
                    started = true;
                    Logger.d("ChannelSDK", "start target application launcher page");
                }
            }
        } catch (Exception e) {
            Logger.e("TAG", "start activity error ", e);
            ExceptionHandler.processFatalException(e);
        }


        return started;
    }

    /**
     * Returns true when the target app was launched, a market activity was started, or the install
     * processor accepted the ad. Returns false for a null ad, an empty target package, or when
     * none of these worked. The click is submitted to the server before any launch attempt.
     */
    public boolean handleAdClick(AdvertInfo advertInfo, int invokeType) {
        boolean isHandled = false;
        boolean clickParamValid = true;
        if (advertInfo == null) {
            clickParamValid = false;
        } else if (StringUtils.isEmpty(advertInfo.getTargetPkgName())) {
            Logger.e("ChannelSDK", "target package name is empty");
            clickParamValid = false;
        }

        if (!clickParamValid) {
            return isHandled;
        }

        AdClickRequest adClickRequest = new AdClickRequest(context);
        adClickRequest.advertInfo = advertInfo;
        adClickRequest.invokeType = invokeType;
        requestHandler.submit(adClickRequest);

        if (launchTargetApp(advertInfo)) {
            AdvertTracker.trackLaunch(advertInfo, invokeType);
            isHandled = true;
            return isHandled;
        }

        // For invokeType 1 a failed launch ends here with false; every other value enters the
        // install-waiting flow.
        if (invokeType != 1) {
            // Replaces any previously pending ad; the single receiver and timer then serve the new
            // one.
            this.advertInfo = advertInfo;

            if (!receiverRegistered) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                // Package-added broadcasts carry a package: data URI, so without this scheme the
                // filter would not match them.
                intentFilter.addDataScheme("package");
                context.registerReceiver(packageReceiver, intentFilter);
                receiverRegistered = true;
            }

            // 安装监听 15 分钟后超时
            ThreadManager.removeRunnable(timeoutRunnable);
            ThreadManager.postDelayed(2, timeoutRunnable, 900000L);

            boolean suitableMarketFound = false;
            if (!StringUtils.isEmpty(advertInfo.marketLink)) {
                try {
                    Intent intent = new Intent();
                    // No package is set on this intent, so any installed app that handles
                    // marketLink can be chosen.
                    intent.setData(Uri.parse(advertInfo.marketLink));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PackageManager packageManager = context.getPackageManager();
                    List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (list != null && list.size() > 0) {
                        context.startActivity(intent);
                        suitableMarketFound = true;
                    }
                } catch (Exception e) {
                    Logger.e("TAG", "start activity error ", e);
                    ExceptionHandler.processFatalException(e);
                }
            }

            if (suitableMarketFound) {
                isHandled = true;
                AdvertTracker.trackMarket(advertInfo, true, false);
            } else {
                boolean redirect = false;
                // The install processor is consulted only when downloadUrl is non-empty; its
                // return value becomes the result and is reported as the redirect flag.
                if (!StringUtils.isEmpty(advertInfo.downloadUrl) && installProcessor != null) {
                    redirect = installProcessor.onSuitablePackageNotFound(advertInfo);
                }
                isHandled = redirect;
                // The receiver and timer stay armed even when this click returns false, until an
                // install arrives or the timer fires.
                AdvertTracker.trackMarket(advertInfo, false, redirect);
            }
        }

        return isHandled;
    }

    public final String getPackageNameFromIntent(Intent intent) {
        String packageName = null;
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            // Package-added broadcasts name the package in the URI's scheme-specific part, e.g.
            // package:com.example.app yields com.example.app.
            packageName = uri.getSchemeSpecificPart();
        }
        return packageName;
    }

    /**
     * Posted by handleAdClick; when it runs, it drops the pending ad and stops listening, so any
     * later install is ignored.
     */
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.d("ChannelSDK", "installation monitor time out");
            clearAdvertInfo();
            unregisterPackageReceiver();
        }
    };

    public final void clearAdvertInfo() {
        advertInfo = null;
    }
}
