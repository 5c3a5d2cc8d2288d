/*
 * Sets up the auto-update library as a startup task. The constructor prepares the upgrade API
 * service and the dialog strings, and a() runs initWithConfig, which fills an XConfig with timing
 * and display rules, a callback for events and download status, and a request creator, then passes
 * it to XAutoUpdateManager.init. The request creator wraps the app's own check-upgrade call in an
 * Observable and copies its answer into the library's XAutoUpdateResp. The callback keeps one
 * shared preference, "cancel_auto_grade_version": declining an update stores the offered version,
 * and canShowUpgradeDialog hides the dialog while the offered version still equals it. Download
 * status changes go to AppMonitor through reportFailure.
 */
package com.sl.whale.manager.autoupgrade.task;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.alibaba.android.alpha.Task;
import com.alibaba.xlab.library.XAutoUpdateManager;
import com.alibaba.xlab.library.callback.BaseConfigCallback;
import com.alibaba.xlab.library.callback.IXRequestCreator;
import com.alibaba.xlab.library.config.StringResources;
import com.alibaba.xlab.library.config.XConfig;
import com.alibaba.xlab.library.constants.XAutoUpdateEvent;
import com.alibaba.xlab.library.data.model.XAutoUpdateResp;
import com.alibaba.xlab.library.exceptions.XAutoUpdateCloseAutoUpdateException;
import com.sl.whale.R;
import com.sl.whale.common.util.NetworkUtils;
import com.sl.whale.component.usertrack.UtTrackHelper;
import com.sl.whale.data.api.ApiServiceFactory;
import com.sl.whale.data.api.BaseResp;
import com.sl.whale.data.api.ResponseCode;
import com.sl.whale.data.api.WhaleRxSubscriber;
import com.sl.whale.manager.autoupgrade.repository.ApiClientUpgradeService;
import com.sl.whale.manager.autoupgrade.repository.resp.ClientUpgradeResp;
import com.sl.whale.module.home.main.ui.WhaleHomeActivity;
import com.sl.whale.module.profile.util.WhaleSharePreference;
import com.sl.whale.module.profile.view.WhaleSettingActivity;
import com.selvanix.basic.rtenviroment.AppEnvironment;
import com.selvanix.music.common.service.business.rxapi.RxApi;
import com.selvanix.music.uibase.manager.AppManager;
import com.selvanix.music.util.ContextUtil;
import com.selvanix.music.util.ProcessUtil;
import com.selvanix.music.util.ToastUtil;
import com.selvanix.music.util.logtrack.LogTrack;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InitAutoUpdateTask extends Task {

    /**
     * Built once in the constructor; every doRequestUpdate call reuses it for checkUpgrade.
     */
    private ApiClientUpgradeService upgradeService;
    /**
     * One instance shared by the callback: getStringResource returns this same object on every
     * call, so its texts are fixed at construction.
     */
    private StringResources stringConfig;

    public InitAutoUpdateTask(@NonNull String taskName) {
        super(taskName);
        upgradeService = ApiServiceFactory.getInstance().createApi(ApiClientUpgradeService.class);
        stringConfig = new StringResources();
        // The install button shows the app name string, read from resources at construction time.
        stringConfig.setInstallButtonText(ContextUtil.getContext().getResources().getString(R.string.the_app_name));
        stringConfig.setDownloadCompleteText("下载完成，请点击安装");
    }

    /**
     * Entry point the task framework calls; all setup happens in initWithConfig.
     */
    @Override
    public void a() {
        initWithConfig();
    }

    private void initWithConfig() {
        XConfig xConfig = new XConfig();
        xConfig.setLogoResourceId(R.drawable.whale_img_icon_for_l);
        xConfig.setAppName(ContextUtil.getContext().getResources().getString(R.string.the_app_name));
        //在这些页面创建的时候，做检查更新的操作
        List<Class<? extends Activity>> doRequestOnCreateActivities = new ArrayList<>();
        doRequestOnCreateActivities.add(WhaleHomeActivity.class);
        xConfig.setDoRequestOnCreateActivities((List) doRequestOnCreateActivities);
        //在这些页面中允许弹提示窗
        List<Class<? extends Activity>> showDialogActivities = new ArrayList<>();
        showDialogActivities.add(WhaleHomeActivity.class);
        showDialogActivities.add(WhaleSettingActivity.class);
        xConfig.setShowDialogActivities((List) showDialogActivities);
        //页面创建5s后进行检查更新操作
        xConfig.setDelayRequestAfterActivityCreateInMills(5000);
        //前台请求延迟3s
        xConfig.setDelayForegroundRequestInMills(3000);
        //初始化完毕后，不立即开启自动更新
        xConfig.setAutoStartWhenInit(false);
        //是否在自动下载的时候显示下载进度
        xConfig.setShowProgressNotificationWhenAutoDownloadApk(false);
        //是否显示自动下载完成的通知
        xConfig.setShowFinishNotificationWhenAutoDownloadApk(true);
        //自动下载完成后，是否可以弹出安装框
        xConfig.setShowInstallDialogWhenDownloadApkFinished(true);
        xConfig.setForegroundRequest(false);
        xConfig.setCallback(new BaseConfigCallback() {
            @NotNull
            @Override
            public StringResources getStringResource() {
                return stringConfig;
            }

            // Compares against the exact string "Wi-Fi" from NetworkUtils, so any other network
            // type, or a different spelling, returns false and the APK is not downloaded
            // automatically.
            @Override
            public boolean canAutoDownloadApk() {
                //仅在Wi-Fi下自动下载
                return "Wi-Fi".equals(NetworkUtils.INSTANCE.getNetworkType());
            }

            @Override
            public void onEventChanged(@NotNull XAutoUpdateEvent event) {
                //控件点击上报，可以做对应的打点操作
                LogTrack.log("InitAutoUpdateTask", "onEventChanged event = " + event);
                // Events not listed here are only logged.
                switch (event) {
                    case INSTALL_APK_FAILED_FILE_NOT_EXISTS:
                        ToastUtil.showToast("安装包好像不见了，请更新后重试");
                        break;
                    case BTN_CLICK_INSTALL:
                        UtTrackHelper.commitDialogClick("升级弹窗", "点击安装");
                        break;
                    case BTN_CLICK_CANCEL_INSTALL:
                        UtTrackHelper.commitDialogClick("升级弹窗", "点击稍后安装");
                        // Stores the version the user just declined; canShowUpgradeDialog compares
                        // the next offered version against it, so the same version stops
                        // prompting.
                        WhaleSharePreference.getInstance().putStringForWhale("cancel_auto_grade_version", getCurrentNewVersion());
                        ToastUtil.showToast("稍后可在设置中检查更新");
                        break;
                    case BTN_CLICK_UPDATE:
                        ToastUtil.showToast("正在下载最新包");
                        UtTrackHelper.commitDialogClick("升级弹窗", "点击更新");
                        break;
                    case BTN_CLICK_CANCEL_UPDATE_NOTICE:
                        UtTrackHelper.commitDialogClick("升级弹窗", "点击稍后更新");
                        // Same bookkeeping as cancelling the install: the declined version is
                        // saved so its dialog is not shown again.
                        WhaleSharePreference.getInstance().putStringForWhale("cancel_auto_grade_version", getCurrentNewVersion());
                        ToastUtil.showToast("稍后可在设置中检查更新");
                        break;
                }
            }

            // Reads the version from the manager's current response and falls back to an empty
            // string when there is none, so a decline with no response stores the empty string.
            private String getCurrentNewVersion() {
                XAutoUpdateResp updateResp = XAutoUpdateManager.getInstance().getUpdateResp();
                return updateResp == null ? "" : updateResp.getNewVersion();
            }

            @Override
            public void onDownloadStatusChanged(boolean isForegroundCheck, int event, int soFar, @NotNull String msg) {
                // Event 1 is reported as a success; 2 and 3 are reported as failures and show a
                // toast only for foreground checks; 4 is reported as a failure with no toast;
                // other values are ignored. soFar is passed on as the result code, so event 2 with
                // soFar 0 and msg m becomes commitFail with "2", "0" and m.
                switch (event) {
                    case 1:
                        //上报
                        reportFailure(true, String.valueOf(event), soFar, msg);
                        break;
                    case 2:
                        if (isForegroundCheck) {
                            ToastUtil.showToast("下载更新出了点问题，请重试");
                        }
                        //上报
                        reportFailure(false, String.valueOf(event), soFar, msg);
                        break;
                    case 3:
                        if (isForegroundCheck) {
                            ToastUtil.showToast("下载更新出了点问题，请重试");
                        }
                        //上报
                        reportFailure(false, String.valueOf(event), soFar, msg);
                        break;
                    case 4:
                        //上报
                        reportFailure(false, String.valueOf(event), soFar, msg);
                        break;
                }
            }

            /**
             * 用户取消过的版本不再展示升级弹框
             *
             * @param isForegroundCheck 是否是前台检查
             * @param response          request接口返回的内容
             * @return 是否展示升级弹框
             */
            @Override
            public boolean canShowUpgradeDialog(boolean isForegroundCheck, @Nullable XAutoUpdateResp response) {
                String cancelUpgradeVersion = WhaleSharePreference.getInstance().getStringForWhale("cancel_auto_grade_version", "");
                String newVersion = response == null ? "" : response.getNewVersion();
                // A version equal to the declined one hides the dialog: stored A with offered A
                // returns false, offered B returns true. With nothing stored and a null response
                // both sides are empty strings, so the dialog is hidden as well.
                return !cancelUpgradeVersion.equals(newVersion);
            }

            @Override
            public void onCheckUpdateStatusChanged(boolean isForegroundCheck, boolean isUpdate, @Nullable XAutoUpdateResp response) {
                // The toast appears only for a foreground check with isUpdate set, and only when
                // the response is missing or reports no upgrade needed; background checks stay
                // silent.
                if (isForegroundCheck) {
                    if (isUpdate) {
                        if (response == null || !response.getNeedUpgrade()) {
                            //不需要升级
                            ToastUtil.showToast("当前已是鲸鸣最新版本啦！");
                        }
                    }
                }
            }

            @Override
            public void runOnMainThread(@NonNull Runnable task, long delayTime) {
                // Posts to the main-thread handler; delayTime is in milliseconds, as postDelayed
                // expects.
                ProcessUtil.mainHandler.postDelayed(task, delayTime);
            }

            @Override
            public File getApkSavePath() {
                // getExternalFilesDir returns null when external storage is unavailable, so the
                // library can receive a null directory.
                return AppEnvironment.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            }

            @Nullable
            @Override
            public Activity getTopActivity() {
                // Nullable: the library has to cope with there being no top activity.
                return AppManager.getInstance().getTopActivity();
            }
        });

        xConfig.setRequestCreator(new IXRequestCreator() {
            @NotNull
            @Override
            public Observable<XAutoUpdateResp> doRequestUpdate() {
                // Observable.create defers the work, so each subscription sends a new checkUpgrade
                // request; the handlers below end the stream with either an error or one item
                // followed by completion.
                return Observable.create((ObservableEmitter<XAutoUpdateResp> emitter) -> {
                    // The device brand, not the model name, is what goes to the server as the
                    // model argument.
                    String model = Build.BRAND;
                    LogTrack.log("XAutoUpdateLogger", "brand=" + model);
                    RxApi.execute(upgradeService.checkUpgrade(2, model), new WhaleRxSubscriber<BaseResp<ClientUpgradeResp>>() {
                        @Override
                        public boolean isHandleCommonErrorEnable() {
                            return false;
                        }

                        @Override
                        public void onApiError(@NotNull ResponseCode code, @NotNull String msg) {
                            // Both failure paths forward the error to the emitter after the base
                            // handling, so the library sees the failure and its check ends with an
                            // error.
                            super.onApiError(code, msg);
                            emitter.onError(new Throwable(msg));
                            LogTrack.log("XAutoUpdateLogger", "doRequestUpdate onFailed");
                        }

                        @Override
                        public void onError(@NotNull Throwable e) {
                            super.onError(e);
                            emitter.onError(e);
                            LogTrack.log("XAutoUpdateLogger", "doRequestUpdate error throwable=" + e.getMessage());
                        }

                        @Override
                        public void showInitState(@android.support.annotation.Nullable BaseResp<ClientUpgradeResp> resp) {
                            super.showInitState(resp);
                            // An empty body is not treated as "no update": it is emitted as an
                            // XAutoUpdateCloseAutoUpdateException error.
                            if (resp == null || resp.data == null) {
                                emitter.onError(new XAutoUpdateCloseAutoUpdateException());
                            } else {
                                LogTrack.log("XAutoUpdateLogger", "realSuccess resp=" + String.valueOf(resp.data));
                                ClientUpgradeResp clientUpgrade = resp.data;
                                // Field-by-field copy into the library's model; a field added to
                                // ClientUpgradeResp reaches the library only if it is copied here.
                                XAutoUpdateResp respChange = new XAutoUpdateResp();
                                respChange.setNeedUpgrade(clientUpgrade.getNeedUpgrade());
                                respChange.setTitle(clientUpgrade.getTitle());
                                respChange.setMsg(clientUpgrade.getMsg());
                                respChange.setMd5(clientUpgrade.getMd5());
                                respChange.setUpgradeUrl(clientUpgrade.getUpgradeUrl());
                                respChange.setNewVersion(clientUpgrade.getNewVersion());
                                respChange.setForceUpgrade(clientUpgrade.getForceUpgrade());
                                respChange.setTips(clientUpgrade.getTips());
                                // A single item then completion, so the stream delivers one
                                // response per request.
                                emitter.onNext(respChange);
                                emitter.onComplete();
                            }
                        }
                    });
                });
            }

        });
        // Runs last so the manager receives the fully built config; the cast throws
        // ClassCastException if appContext is not an Application.
        XAutoUpdateManager.getInstance().init(((Application) AppEnvironment.appContext), xConfig);
    }

    /**
     * isMonitorSuccess selects the alarm kind: true commits a success carrying only the event
     * string, false commits a failure with resCode converted to text and errorSource as the
     * message.
     */
    private void reportFailure(boolean isMonitorSuccess, String event, int resCode, String errorSource) {
        if (isMonitorSuccess) {
            com.alibaba.mtl.appmonitor.AppMonitor.Alarm.commitSuccess("AutoUpgrade", "AutoUpgradeFail", event);
        } else {
            com.alibaba.mtl.appmonitor.AppMonitor.Alarm.commitFail("AutoUpgrade", "AutoUpgradeFail", event, String.valueOf(resCode), errorSource);
        }
    }

}
