/*
 * Startup task that loads the native libraries of the messaging SDK, then configures and starts
 * its engine. The engine's setting service receives a data path, the app key, device and OS
 * details, server addresses and the media host from the config provider. It also receives a token
 * callback that the SDK calls with a user id. That callback fetches a login token through the
 * repository and hands either the token or an error code back to the SDK. If the engine fails to
 * start, a toast is posted to the main thread.
 */
package com.alibaba.xlab.im.adapter.init

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.ali.music.api.core.net.MtopError
import com.alibaba.android.ark.AIMAuthToken
import com.alibaba.android.ark.AIMAuthTokenCallback
import com.alibaba.android.ark.AIMAuthTokenGotCallback
import com.alibaba.android.ark.AIMEngine
import com.alibaba.android.ark.AIMEngineStartListener
import com.alibaba.android.ark.AIMError
import com.alibaba.android.ark.AIMLogHandler
import com.alibaba.android.ark.AIMMediaHost
import com.alibaba.android.ark.AIMUserId
import com.alibaba.xlab.im.adapter.EngineHolder
import com.alibaba.xlab.im.adapter.whalegroup.config.WhaleConfigProvider
import com.alibaba.xlab.im.adapter.whalegroup.repository.WhaleDingTalkTokenRepository
import com.alibaba.xlab.im.adapter.whalegroup.repository.resp.WhaleDingTalkTokenResp
import com.alibaba.xlab.library.xim.XIMLogger
import com.alibaba.xlab.library.xim.init.IXIMInitTask
import com.getkeepsafe.relinker.ReLinker
import com.sl.whale.R
import com.ut.device.UTDevice
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.common.service.business.rxapi.RxSubscriber
import com.selvanix.music.ktx.core.createLazy
import com.selvanix.music.util.ProcessUtil
import com.selvanix.music.util.ToastUtil
import java.io.File
import java.util.Locale

class InitDingTalkIMTask(private val appContext: Context) : IXIMInitTask {

    private val logTag = "InitDingTalkIMTask"

    /**
     * Delegated through createLazy and read only inside the token callback.
     */
    private val repository by createLazy { WhaleDingTalkTokenRepository() }

    override fun run() {
        initLibraries()
        initAIMEngine()
    }

    private fun initLibraries() {
        XIMLogger.info(logTag) {
            "=========loadLibrary start"
        }
        ReLinker.loadLibrary(appContext, "sqlite3")
        ReLinker.loadLibrary(appContext, "GaeaLwp")
        ReLinker.loadLibrary(appContext, "GaeaLwpOverBifrost")
        ReLinker.loadLibrary(appContext, "aim")
        XIMLogger.info(logTag) {
            "=========loadLibrary end"
        }
    }

    private fun initAIMEngine() {
        XIMLogger.debug(logTag) { "=========initAIMEngine" }
        // With no engine or no setting service, nothing is configured, the engine is not started
        // and nothing is logged.
        val engine = EngineHolder.getEngine()
        if (engine != null) {
            val settingService = engine.GetSettingService()
            if (settingService != null) {
                val externalCacheDir = appContext.externalCacheDir
                if (externalCacheDir == null) {
                    XIMLogger.info(logTag) { "initAIMEngine externalCacheDir is null" }
                } else {
                    // The data path is a "uid" folder under the external cache dir. It is created
                    // with a single-level mkdir after the path is set. With no cache dir, no data
                    // path is set and setup goes on.
                    val dir = "${externalCacheDir.path}/uid"
                    settingService.SetDataPath(dir)
                    val file = File(dir)
                    if (!file.exists()) {
                        file.mkdir()
                    }
                }
                settingService.SetAppKey(WhaleConfigProvider.getDingTalkConfig2().appKey)
                settingService.SetAppName(appContext.resources.getString(R.string.app_name))
                // The version sent to the SDK is a fixed string, not read from the package.
                settingService.SetAppVersion("0.11.95")
                settingService.SetDeviceId(UTDevice.getUtdid(appContext))
                settingService.SetDeviceName(android.os.Build.MODEL) // 设备型号
                settingService.SetDeviceType(android.os.Build.BRAND) // 设备厂商
                val locale = Locale.getDefault()
                settingService.SetDeviceLocale(locale.language) // 当前语言
                settingService.SetOSName("Android")
                settingService.SetOSVersion(android.os.Build.VERSION.RELEASE)
                settingService.SetLonglinkServerAddress(WhaleConfigProvider.getDingTalkConfig2().longLinkServerAddress)
                settingService.SetFileUploadServerAddress(WhaleConfigProvider.getDingTalkConfig2().fileUploadServerAddress)
                // Exactly one media host, built from the configured type and address.
                // WhaleXiamiNetworkFetcher matches this same address before it adds its cookie.
                settingService.SetMediaHost(arrayListOf(AIMMediaHost(
                    WhaleConfigProvider.getDingTalkConfig2().mediaHostType,
                    WhaleConfigProvider.getDingTalkConfig2().mediaHostAddress
                )))
                settingService.SetAuthTokenCallback(object : AIMAuthTokenCallback {
                    // The user id is only logged. The token is always requested for the configured
                    // app key, whatever user the SDK asks about.
                    override fun OnCallback(userId: AIMUserId, callback: AIMAuthTokenGotCallback) {
                        XIMLogger.debug(logTag) { "SetAuthTokenCallback userId = $userId" }
                        RxApi.execute(repository.fetchLoginToken(WhaleConfigProvider.getDingTalkConfig2().appKey)
                            , object : RxSubscriber<WhaleDingTalkTokenResp>() {
                                override fun success(resp: WhaleDingTalkTokenResp?) {
                                    XIMLogger.debug(logTag) { "initAIMEngine gettoken resp = $resp" }
                                    // Both tokens must be non-empty. A null response or an empty
                                    // accessToken or refreshToken reports code -1 instead of
                                    // building a token.
                                    if (resp != null && !TextUtils.isEmpty(resp.accessToken)
                                        && !TextUtils.isEmpty(resp.refreshToken)) {
                                        val token = AIMAuthToken(resp.accessToken, resp.refreshToken)
                                        callback.OnSuccess(token)
                                    } else {
                                        callback.OnFailure(-1, "initAIMEngine accessToken or refreshToken is empty")
                                    }
                                }

                                override fun isHandleCommonErrorEnable(): Boolean {
                                    return false
                                }

                                override fun onError(throwable: Throwable) {
                                    super.onError(throwable)
                                    XIMLogger.info(logTag) { "initAIMEngine gettoken failed msg = ${throwable.message}" }
                                    // MtopError forwards its own code and message. Any other
                                    // throwable reports code -2 with its message, which may be
                                    // null.
                                    if (throwable is MtopError) {
                                        callback.OnFailure(throwable.code, throwable.message)
                                    } else {
                                        callback.OnFailure(-2, throwable.message)
                                    }
                                }
                            })
                    }

                })

                // Installed after the settings and before Start. Every SDK log line goes to the
                // debug logger under a fixed tag, whatever its code.
                AIMEngine.SetLogHandler(0, object: AIMLogHandler() {
                    override fun OnLog(code: Int, msg: String) {
                        XIMLogger.debug("DINGDING AIM") { "code = $code msg = $msg" }
                    }
                })
                // Start is called only once all settings and the token callback are in place;
                // success is only logged.
                engine.Start(object : AIMEngineStartListener {
                    override fun onSuccess() {
                        XIMLogger.debug(logTag) { "start engine success" }
                    }

                    override fun onFailure(aimError: AIMError) {
                        XIMLogger.info(logTag) { "start engine failed" }
                        // The toast is posted to the main handler rather than shown from the
                        // listener's own thread.
                        ProcessUtil.mainHandler.post {
                            ToastUtil.showToast("钉钉SDK启动失败啦阿拉啦啦啦")
                        }
                    }

                })
            }
        }
    }

}
