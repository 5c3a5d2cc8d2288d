/*
 * Coordinates app update checks. init stores the application and config, registers lifecycle
 * triggers and may start a first check; after that, a return to the foreground, creation of a
 * target activity, or checkUpdateManually each call requestUpdate with its own delay.
 * requestUpdate hands the request to AutoUpdateRequester; on success a non-null reply goes to
 * AutoUpdateChecker unless processing is off, then both success and failure report to
 * config.callback and push updateResp to every observer. init must come first, since checks read
 * the lateinit config.
 */
package com.alibaba.xlab.library

import android.app.Activity
import android.app.Application
import com.alibaba.xlab.library.callback.IXAutoUpdateInfoChangedObserver
import com.alibaba.xlab.library.config.XConfig
import com.alibaba.xlab.library.data.model.XAutoUpdateResp
import com.alibaba.xlab.library.log.AutoUpdateLogger
import com.alibaba.xlab.library.util.XAutoUpdateLifecycleTriggerManager

class XAutoUpdateManager private constructor() {

    /**
     * All three accessors return the one SingletonHolder instance, created when the holder is
     * first touched.
     */
    companion object {
        @get:JvmName("instanceValue")
        val instance: XAutoUpdateManager
            get() = SingletonHolder.instance

        val manager: XAutoUpdateManager
            get() = SingletonHolder.instance

        @JvmStatic
        fun getInstance(): XAutoUpdateManager = SingletonHolder.instance
    }

    private object SingletonHolder {
        val instance = XAutoUpdateManager()
    }

    // ------- 内部成员变量 --------
    private val requester = AutoUpdateRequester()

    private val lifecycleTriggerManager = XAutoUpdateLifecycleTriggerManager().apply {
        callback = object : XAutoUpdateLifecycleTriggerManager.Callback {
            override fun doCheckUpdateWhenForegroundAgain() {
                this@XAutoUpdateManager.checkOnForegroundAgain()
            }

            override fun doCheckUpdateWhenTargetActivityCreated(activityName: Class<in Activity>) {
                this@XAutoUpdateManager.checkAfterActivityCreated()
            }
        }
    }

    private val notifier = AutoUpdateChecker()

    /**
     * Keyed by target, so adding an observer for the same target replaces the earlier one.
     */
    private val observers by lazy(LazyThreadSafetyMode.NONE) { hashMapOf<Any, IXAutoUpdateInfoChangedObserver>() }

    /**
     * Shared between calls: each requestUpdate overwrites it and the success callback reads it
     * later, so the latest request decides; only the init check sets it false.
     */
    private var doProcessUpdateLogic = true

    // ------- 外部可使用属性 --------

    /**
     * 获取更新信息，可能为null。
     */
    val updateResp: XAutoUpdateResp?
        get() = requester.upgradeInfo

    /**
     * Set only by init; reading it before init throws.
     */
    lateinit var application: Application
        private set
    lateinit var config: XConfig

    // ------- 外部可使用方法 --------
    fun init(application: Application, config: XConfig) {
        this.application = application
        this.config = config

        //注册生命周期监听
        lifecycleTriggerManager.register(application, config)
        if (config.autoStartWhenInit) {
            AutoUpdateLogger.debug("XAutoUpdate") { "init check" }
            autoCheckOnInit()
        }
    }

    /**
     * 添加监听回调
     */
    fun addObserver(target: Any, observer: IXAutoUpdateInfoChangedObserver) {
        observers[target] = observer
        //在请求过程中添加回调，不发送
        if (!requester.doingRequest) {
            // The newly added observer and every existing one receive the current updateResp at
            // once, which may be null.
            notifyObservers()
        }
    }

    /**
     * 移除监听回调
     */
    fun removeObserver(target: Any) {
        observers.remove(target)
    }

    private fun autoCheckOnInit() {
        requestUpdate(false, config.delayAutoStartWhenInitInMills, false)
    }

    private fun checkAfterActivityCreated() {
        AutoUpdateLogger.debug("XAutoUpdate") { "targetActivityCreatedCheckUpdate" }
        requestUpdate(false, config.delayRequestAfterActivityCreateInMills)
    }

    private fun checkOnForegroundAgain() {
        AutoUpdateLogger.debug("XAutoUpdate") { "foregroundAgainCheckUpdate" }
        requestUpdate(false, config.delayForegroundRequestInMills)
    }

    /**
     * 主动手动拉起检查更新，无延时，立即请求
     */
    fun checkUpdateManually() {
        AutoUpdateLogger.debug("XAutoUpdate") { "manualCheckUpdate" }
        // Zero delay; the manual flag also reaches AutoUpdateChecker and the status callback.
        requestUpdate(isManualTrigger = true, delayInMills = 0)
    }

    private fun requestUpdate(
        isManualTrigger: Boolean,
        delayInMills: Long,
        doProcessUpdateLogic: Boolean = true
    ) {
        this.doProcessUpdateLogic = doProcessUpdateLogic
        AutoUpdateLogger.debug("XAutoUpdate") { "requestApi isManualTrigger = $isManualTrigger delayInMills = $delayInMills doProcessUpdateLogic = $doProcessUpdateLogic" }
        requester.requestUpdate(
            isManualTrigger,
            config,
            delayInMills,
            { resp ->
                AutoUpdateLogger.debug("XAutoUpdate") { "requestApi resp = $resp" }
                // Reads the flag as it stands when the reply arrives, not the value this call
                // passed.
                if (this.doProcessUpdateLogic && resp != null) {
                    notifier.process(
                        isManualTrigger,
                        resp,
                        lifecycleTriggerManager.isForeground
                    )
                }
                // Reported as success even when resp is null; the failure branch reports false
                // with a null reply.
                config.callback.onCheckUpdateStatusChanged(true, isManualTrigger, resp)
                notifyObservers()
            },
            {
                config.callback.onCheckUpdateStatusChanged(false, isManualTrigger, null)
                notifyObservers()
            })
    }

    private fun notifyObservers() {
        for (observer in observers) {
            observer.value.onChanged(updateResp)
        }
    }

}
