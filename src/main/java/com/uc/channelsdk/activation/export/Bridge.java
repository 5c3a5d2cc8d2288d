/*
 * Public entry point of the activation SDK, held as a process-wide singleton that initialize
 * creates and getInstance returns. initialize checks its arguments, gives the application context
 * and app key to BaseContextManager, loads the config, and starts the stat manager. On its first
 * call it also rotates the active timestamps in preferences and builds the instance. The
 * constructor wires a BackViewManager into an ActivationManager2 and registers a lifecycle
 * observer on the Application. Most instance methods then delegate to that session manager or to
 * the shared config manager.
 */
package com.uc.channelsdk.activation.export;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.uc.channelsdk.activation.business.ActivationManager;
import com.uc.channelsdk.activation.business.ActivationManager2;
import com.uc.channelsdk.activation.business.backview.BackViewManager;
import com.uc.channelsdk.activation.business.backview.LifecycleObserver2;
import com.uc.channelsdk.activation.business.backview.UCLinkDispatcher;
import com.uc.channelsdk.base.business.BaseContextManager;
import com.uc.channelsdk.base.export.AbsManager;
import com.uc.channelsdk.base.export.ChannelGlobalSetting;
import com.uc.channelsdk.base.util.SPrefHelper;
import com.uc.channelsdk.base.util.StringUtils;

import java.util.List;

/**
 * 对外提供激活相关服务的入口
 */
public class Bridge extends AbsManager {

    /**
     * 用于匹配服务器结果回调
     */
    public abstract static class ChannelMatchHandler {
        /**
         * Result codes passed as the first argument of onReceiveMatchResult.
         */
        public static final int SUCCESS = 0;
        public static final int NET_WORK_ERROR = 1;
        public static final int PARSE_ERROR = 2;
        public static final int COLLECT_DEVICE_INFO_ERROR = 3;

        public abstract void onReceiveMatchResult(int code, ChannelMatchResult channelMatchResult);
    }

    /**
     * Once set through setPackageVersionObserver, InstallStateDetector returns these answers
     * instead of its own preference-based detection.
     */
    public interface PackageVersionObserver {

        boolean isNewInstall();

        boolean isReplaceInstall();

        boolean isRetryRequest();
    }

    public interface UCLinkParseListener {

        void onParseFinish(UCLink ucLink);
    }

    /**
     * Set only by initialize, which always builds it from the application context.
     */
    @SuppressLint("StaticFieldLeak")
    public static Bridge instance;

    public BackViewManager matchController;

    public ActivationManager2 sessionManager;

    public Bridge(Context ctx) {
        super(ctx);

        matchController = new BackViewManager(ctx);
        sessionManager = new ActivationManager2(ctx, matchController);
        // The cast on the next line requires ctx to be the Application. initialize passes
        // getApplicationContext(), which satisfies this in a standard app.
        LifecycleObserver2 lifecycleObserver = new LifecycleObserver2(matchController);
        ((Application) ctx).registerActivityLifecycleCallbacks(lifecycleObserver);
    }

    /**
     * 获取Bridge实例对象
     *
     * @return Bridge 实例对象
     */
    public static Bridge getInstance() {
        // The instance is not created lazily here, so calling this before initialize throws.
        if (instance == null) {
            throw new NullPointerException(
                    "Bridge instance is not created yet ,Make sure you have initialised Bridge. [Consider Calling "
                            + "initialize(Context ctx) if you still have issue.]");

        }
        return instance;
    }

    /**
     * Bridge的初始化方法，设置appKey和serverUrl等配置并创建实例.
     *
     * @param context 上下文
     * @param config  activation sdk 的配置文件
     */
    public static void initialize(Context context, ActivationConfig config) {
        if (context == null) {
            throw new NullPointerException("Pathfinder initialize error , Context is null");
        }

        if (config == null) {
            throw new NullPointerException("Pathfinder initialize error , ActivationConfig is null");
        }

        // The base context and app key are set before the config and stat managers are
        // initialized.
        BaseContextManager.getInstance().initAndroidContext(context.getApplicationContext());
        BaseContextManager.getInstance().setAppKey(config.getAppKey());

        ActivationManager.getConfigManager().initSDKConfig(config);
        // 初始化 channel stat 相关的代码
        String serverUrl = ChannelGlobalSetting.getInstance().getServerUrl();
        if (!StringUtils.isEmpty(config.getServerUrl())) {
            serverUrl = config.getServerUrl();
        }
        ActivationManager.getStatManager().init(context, config.isEnableStat(), config.getAppKey(), serverUrl);

        // Only the first call builds the instance and shifts the timestamps, although later calls
        // still rerun the config and stat setup above. For example, if the stored current time was
        // T1, then T1 becomes the last active time and the current time becomes now. On the very
        // first run the last time is stored as 0.
        if (instance == null) {
            long lastTime = SPrefHelper.getInstance(context).getLong("uclink_current_active_time", 0L);
            SPrefHelper.getInstance(context).putLong("uclink_current_active_time", System.currentTimeMillis());
            SPrefHelper.getInstance(context).putLong("uclink_last_active_time", lastTime);
            instance = new Bridge(context.getApplicationContext());
        }
    }

    @Override
    public String getPackageInfo(String packageName) {
        return ActivationManager.getConfigManager().getHostPackageInfo(packageName);
    }

    public void hasGatheredEnoughPackageInfo() {
        sessionManager.triggerMultiSegment();
    }

    public boolean initSession(Intent intent) {
        return sessionManager.tryResolveIntent(intent);
    }

    /**
     * 解析 Intent 中的 UCLink
     *
     * @param intent activity通过getIntent获得到的数据
     * @return UCLink or null
     */
    public UCLink parseUCLink(Intent intent) {
        final ActivationManager2 link = sessionManager;
        // The link is marked resolved only when a UCLink was found. A null result also records
        // that it was not resolved.
        UCLink ucLink = link.handleIntent(intent, false);
        link.setLinkResolved(ucLink != null);
        return ucLink;
    }

    public boolean onReadyToSendActivationRequest() {
        return sessionManager.requestActivation();
    }

    /**
     * Asks the request helper for a session token without first starting a session.
     */
    public void sendAdditionalInfoRequestNoSession() {
        sessionManager.requestHelper.requestSessionToken();
    }

    public void setChannelMatchHandler(ChannelMatchHandler handler) {
        sessionManager.requestHelper.matchHandler = handler;
    }

    public void setPackageVersionObserver(PackageVersionObserver versionObserver) {
        ActivationManager.getConfigManager().packageVersionObserver = versionObserver;
    }

    /**
     * Points both the session manager's dispatcher and its request helper at the same dispatcher,
     * so links from either path reach this listener.
     */
    public void setUCLinkParseListener(UCLinkParseListener parseListener) {
        ActivationManager2 link = sessionManager;
        UCLinkDispatcher dispatcher = link.linkProcessor;
        dispatcher.parseListener = parseListener;
        link.requestHelper.dispatcher = dispatcher;
    }

    @Override
    public void updatePackageInfo(String packageName, String packageVersion) {
        ActivationManager.getConfigManager().updateHostPackageInfo(packageName, packageVersion);
    }

    /**
     * Stores the list by reference, and the next AdditionalInfoRequest body reads it through
     * getServiceInfos.
     */
    public void updateServiceInfo(List<ActivationServiceInfo> infos) {
        ActivationManager.getConfigManager().serviceInfos = infos;
    }
}
