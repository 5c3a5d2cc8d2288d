/*
 * Reports success and failure for lazily fetched resources through BaseMonitor's report methods,
 * under two separate points: download-and-unpack and use. It also records a loading-time statistic
 * keyed by resource name and network. init registers that statistic's measure and dimensions,
 * which recordLoading later commits to. The success and failure methods do not use anything init
 * sets up. One shared instance is created lazily.
 */
package com.sl.whale.component.appmonitor

import com.alibaba.mtl.appmonitor.model.DimensionSet
import com.alibaba.mtl.appmonitor.model.DimensionValueSet
import com.alibaba.mtl.appmonitor.model.Measure
import com.alibaba.mtl.appmonitor.model.MeasureSet
import com.alibaba.mtl.appmonitor.model.MeasureValueSet
import com.selvanix.music.util.logtrack.LogTrack

/**
 * 模块名:LazyResource —— 延时资源的下载（Load）与使用（Use）监控
 */
class LazyResourceMonitor private constructor(module: String) : BaseMonitor(module) {

    @Volatile
    private var registered = false

    /**
     * 注册下载耗时统计点（只注册一次）
     */
    fun init() {
        if (registered) return
        // Set before registering, so later calls return here even if registration throws.
        registered = true
        val measures = MeasureSet.create()
            .addMeasure(Measure("LoadingTime", 0.0, arrayOf(0.0, 1000.0, 5000.0, 10000.0, 30000.0, 60000.0).toMutableList()))
        val dimensions = DimensionSet.create().addDimension("name").addDimension("network")
        registerStatistics(POINT_LOADING, measures, dimensions, true)
    }

    /** 资源下载并解压成功 */
    fun commitSuccess(arg: String) {
        reportSuccess(POINT_LOAD, arg)
    }

    /** 资源下载或解压失败 */
    fun commitError(arg: String, errorCode: String, errorMsg: String) {
        reportFailure(POINT_LOAD, arg, errorCode, errorMsg)
    }

    /** 使用资源成功 */
    fun commitUseSuccess(arg: String) {
        reportSuccess(POINT_USE, arg)
    }

    /** 使用资源失败（资源未就绪、校验失败等） */
    fun commitUseError(arg: String, errorCode: String, errorMsg: String) {
        reportFailure(POINT_USE, arg, errorCode, errorMsg)
    }

    /**
     * 记录一个资源从开始加载到就绪的耗时
     */
    fun recordLoading(name: String, network: String, costTime: Long) {
        val dimensions = DimensionValueSet.create().setValue("name", name).setValue("network", network)
        // costTime goes in as a Double under the LoadingTime measure registered in init.
        val measures = MeasureValueSet.create().setValue("LoadingTime", costTime.toDouble())
        commitStatistics(POINT_LOADING, measures, dimensions)
        LogTrack.debug("LazyResourceMonitor", "recordLoading $name $network $costTime")
    }

    companion object {
        private const val POINT_LOAD = "LazyResourceLoad"
        private const val POINT_USE = "LazyResourceUse"
        private const val POINT_LOADING = "LazyResourceLoadingTime"

        /**
         * Built on the first getInstance call; SYNCHRONIZED ensures concurrent first calls still
         * share one instance.
         */
        private val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LazyResourceMonitor("LazyResource") }

        @JvmStatic
        fun getInstance(): LazyResourceMonitor = INSTANCE
    }
}
