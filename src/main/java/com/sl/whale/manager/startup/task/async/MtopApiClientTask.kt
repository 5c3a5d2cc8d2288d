/*
 * Configures the shared MtopApiClient. It backs the client with the Mtop instance from
 * WhaleMtopUtils and an XMCache in the app cache directory. It then sets retries, timeouts,
 * request policy, header parameters and a request monitor. Finally it installs common parameters
 * for network type, language and screen resolution. The cache directory is fixed once in the
 * companion object when the class is first used.
 */
package com.sl.whale.manager.startup.task.async

import com.ali.music.api.core.client.MtopApiClient
import com.ali.music.api.core.policy.RequestPolicy
import com.ali.music.cache.XMCache
import com.alibaba.android.alpha.Task
import com.sl.whale.TheApplication
import com.sl.whale.data.net.mtop.WhaleMtopUtils
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.manager.init.WhaleRequestHeaderParam
import com.sl.whale.module.demo.api.RequestMonitor
import com.selvanix.music.util.DensityUtil
import com.selvanix.music.util.logtrack.LogTrack
import java.io.File

class MtopApiClientTask : Task("INIT_MTOP_API_CLIENT") {

    public override fun a() {
        initMtopApiClient()
    }

    private fun initMtopApiClient() {
        LogTrack.info("InitMtopApiClient", "start")

        LogTrack.info("InitMtopApiClient", "get utdid for mtop")

        // The size arguments work out to 2*1024*1024 = 2,097,152 and 40*1024*1024 = 41,943,040.
        var apiCache = XMCache("api_cache",
                2 * 1024 * 1024, 40 * 1024 * 1024, apiCacheDir.absolutePath)
        MtopApiClient.init(WhaleMtopUtils.getMtopInstance(), apiCache)
        MtopApiClient.setRetryTime(0)
        MtopApiClient.setSocketTimeout(10000)
        MtopApiClient.setConnectTimeout(10000)
        MtopApiClient.setRequestPolicy(RequestPolicy.RequestOnlyNetworkIgnoreUpdateCache)
        MtopApiClient.setsRequestHeaderParam(WhaleRequestHeaderParam())
        MtopApiClient.addApiMonitorListener(RequestMonitor())

        // Each value is read once here, and this code never updates the map afterward.
        var commonParams = HashMap<String, String>()
        commonParams["net"] = TheApplication.getApplication().networkType
        commonParams["language"] = BaseApplication.getApplication().language
        commonParams["resolution"] = getResolution()
        MtopApiClient.setCommonParams(commonParams)

        LogTrack.info("InitMtopApiClient", "InitMtopApiClient end")
    }


    /**
     * Builds height*width from the display metrics; for example, heightPixels 1920 and widthPixels
     * 1080 give "1920*1080". If any exception is thrown, the stack trace is printed and the
     * initial value is returned.
     */
    private fun getResolution(): String {
        var resolution = ""
        try {
            val metric = DensityUtil.getDisplayMetrics()
            resolution = "" + metric.heightPixels + "*" + metric.widthPixels
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return resolution
    }

    companion object {

        /**
         * Set in the companion init block, so BaseApplication must already be available when this
         * class is first used.
         */
        private val apiCacheDir: File

        init {
            apiCacheDir = File(BaseApplication.getApplication().cacheDir, "api_cache")
        }
    }
}
