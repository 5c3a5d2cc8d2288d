/*
 * Base for module monitors. A subclass passes its module name, then calls the protected report,
 * register and commit methods. Each method builds a MonitorRequest tagged with that module and a
 * monitor point, hands it to MonitorDispatcher, then logs it. All four return at once when
 * disabled is true. The companion holds Gson helpers with HTML escaping turned off:
 * toJsonWithBaseInfo, mapToString, format and objectToJson attach the shared device, user and
 * network fields from addBaseParams, while toJson serialises the map as it is.
 */
package com.sl.whale.component.appmonitor

import com.alibaba.mtl.appmonitor.model.DimensionSet
import com.alibaba.mtl.appmonitor.model.DimensionValueSet
import com.alibaba.mtl.appmonitor.model.MeasureSet
import com.alibaba.mtl.appmonitor.model.MeasureValueSet
import com.google.gson.GsonBuilder
import com.sl.whale.common.util.ActivityManagerUtils
import com.sl.whale.common.util.CacheDirUtils
import com.sl.whale.common.util.NetworkUtils
import com.sl.whale.config.ApiEnv
import com.sl.whale.data.api.ApiUtils
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.module.profile.util.UserManager
import com.ta.utdid2.device.UTDevice
import com.selvanix.basic.rtenviroment.AppEnvironment
import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.logtrack.LogTrack

/**
 * 监控基类
 */
open class BaseMonitor(module: String) {

    private val moduleName = module

    // 调试包或环境不为 2 时不上报
    private val disabled =
        DebugUtil.isDebug() || ApiEnv.getInstance().getEnv() != 2

    /**
     * alarm事件成功上报
     *
     * @param arg       维度
     */
    protected fun reportSuccess(monitorPoint: String, arg: String) {
        // disabled is computed once, when the instance is built; the subclasses are singletons, so
        // a later change to the debug flag or the env value is not picked up.
        if (disabled) return
        // Only the arg is set, so the request's error code and message stay at their "" defaults.
        val request = MonitorRequest(moduleName, monitorPoint).setArg(arg)
        MonitorDispatcher.recordAlarmSuccess(request)
        LogTrack.debug("BaseViewMonitor", "alarmSuccess $arg")
    }

    /**
     * alarm事件报错
     *
     * @param arg       维度
     * @param errorCode 错误码
     * @param errorMsg  错误消息
     */
    protected fun reportFailure(
        monitorPoint: String,
        arg: String,
        errorCode: String,
        errorMsg: String
    ) {
        if (disabled) return
        val request =
            MonitorRequest(moduleName, monitorPoint).setError(arg, errorCode, errorMsg)
        MonitorDispatcher.recordAlarmFail(request)
        LogTrack.debug("BaseViewMonitor", "alarmFail $arg $errorCode $errorMsg")
    }


    /**
     * 监控点注册，度量指标，维度指标，是否同时进行 db 存储
     *
     * @param monitorPoint 监控点
     * @param measures   度量指标
     * @param dimensions 维度指标
     * @param needCommit 是否需要 db 存储
     */
    protected fun registerStatistics(
        monitorPoint: String,
        measures: MeasureSet,
        dimensions: DimensionSet,
        needCommit: Boolean
    ) {
        // Subclasses register a monitor point with its measure and dimension names before
        // committing values under that same point and those same names.
        if (disabled) return
        val request = MonitorRequest(moduleName, monitorPoint).setRegister(measures, dimensions, needCommit)
        MonitorDispatcher.registerStat(request)
        LogTrack.debug("BaseViewMonitor", "statRegister $monitorPoint")
    }


    /**
     * 上报事件, 维度数据，度量数据
     *
     * @param monitorPoint    监控点
     * @param measureValues   度量数据
     * @param dimensionValues 维度数据
     */
    protected fun commitStatistics(
        monitorPoint: String,
        measureValues: MeasureValueSet,
        dimensionValues: DimensionValueSet
    ) {
        if (disabled) return
        val request = MonitorRequest(moduleName, monitorPoint).setValues(measureValues, dimensionValues)
        MonitorDispatcher.commitStat(request)
        LogTrack.debug("BaseViewMonitor", "statCommit $monitorPoint")
    }


    companion object BaseMonitorCompanion {


        /**
         * base 参数添加
         */
        private fun addBaseParams(args: HashMap<String, Any>) {
            // Writes eight base keys into args, replacing any entries the caller already had under
            // the same names. Only the availMem lookup is guarded: if it throws, that key is left
            // out and the other keys stay. An exception from any earlier call reaches the caller.
            val application = BaseApplication.getInstance()

            args["netType"] = NetworkUtils.getNetworkType()

            args["isNetAvailable"] = NetworkUtils.isSpduEnabled()

            args["client_version"] = application.getAppVersionForAPI()

            args["client_device"] = UTDevice.getUtdid(AppEnvironment.appContext)

            args["userid"] = UserManager.getInstance().getUserId()

            args["gender"] = ApiUtils.instance().getGender()

            args["free_size"] = CacheDirUtils.getFreeSize(application)

            try {
                args["availMem"] = ActivityManagerUtils.getAvailableMemory(AppEnvironment.appContext)
            } catch (e: Throwable) {
                LogTrack.error("BaseViewMonitor", "getBaseParams $e")
            }
        }

        /**
         * 播放失败日志（附带 base 参数），告警由各模块 monitor 上报
         */
        fun reportPlayingError(failMap: HashMap<String, Any?>) {
            // Only logs; no alarm is sent here. mapToString adds the base keys into failMap
            // itself. If building the JSON throws, the raw map and the exception are logged
            // instead.
            try {
                LogTrack.error("BaseViewMonitor", "playingError ${mapToString(failMap)}")
            } catch (e: Throwable) {
                LogTrack.error("BaseViewMonitor", "playingError $failMap $e")
            }
        }

        /**
         * 通用转 Json，附带 base 参数
         *
         * @param source 参数
         */
        fun <V> toJsonWithBaseInfo(source: HashMap<String, V>): String {
            val gson = GsonBuilder().disableHtmlEscaping().create()

            // Generics are erased, so the cast is not checked at runtime. The base keys go into
            // the caller's map, not a copy, and stay there after the call returns.
            @Suppress("UNCHECKED_CAST")
            addBaseParams(source as HashMap<String, Any>)

            return gson.toJson(source)
        }

        /**
         * 监控参数转 Json，附带 base 参数
         */
        fun <V> mapToString(source: HashMap<String, V>): String {
            return toJsonWithBaseInfo(source)
        }

        /**
         * 监控参数转 Json（附带 base 参数，不改动传入的 map）
         */
        fun format(source: Map<String, Any?>): String {
            // Copies first, so the caller's map is left unchanged; for example, {"a":1} yields
            // JSON with "a" plus netType, userid and the other base keys.
            return toJsonWithBaseInfo(HashMap<String, Any?>(source))
        }

        /**
         * 转 Json，不附带 base 参数
         *
         * @param source 参数
         */
        fun toJson(source: HashMap<String, Any>): String {
            val gson = GsonBuilder().disableHtmlEscaping().create()
            return gson.toJson(source)
        }

        /**
         * 对象转 json
         * @param arg 参数
         */
        fun objectToJson(arg: Any?): String {
            return objectToJson(arg, null)
        }


        /**
         * 对象转 json
         *
         * @param any 参数
         */
        fun objectToJson(any: Any?, extra: Map<String, Any>?): String {
            // A null object yields "" with no base info.
            if (any == null) {
                return ""
            }
            val gson = GsonBuilder().disableHtmlEscaping().create()
            // asJsonObject needs the argument to serialise as a JSON object; a string, number or
            // array makes Gson throw IllegalStateException. A class with field id = 5 becomes
            // {"id":5,"baseInfo":{...}}.
            val json = gson.toJsonTree(any).asJsonObject
            // LinkedHashMap keeps the base keys in the order addBaseParams inserts them.
            val baseInfo = LinkedHashMap<String, Any>()
            addBaseParams(baseInfo)
            // If the object already has a baseInfo property, add replaces it with the base params.
            json.add("baseInfo", gson.toJsonTree(baseInfo))
            // An empty extra map is left out, the same as null.
            if (extra != null && !extra.isEmpty()) {
                json.add("extraInfo", gson.toJsonTree(extra))
            }
            return gson.toJson(json)
        }
    }


}
