/*
 * Mutable builder that carries one monitoring call from BaseMonitor to MonitorDispatcher. module
 * and monitorPoint are fixed at construction. One setter then fills the fields for the kind of
 * call and returns this so the calls can be chained.
 */
package com.sl.whale.component.appmonitor

import com.alibaba.mtl.appmonitor.model.DimensionSet
import com.alibaba.mtl.appmonitor.model.DimensionValueSet
import com.alibaba.mtl.appmonitor.model.MeasureSet
import com.alibaba.mtl.appmonitor.model.MeasureValueSet

/**
 * 监控请求
 */
class MonitorRequest(val module: String, val monitorPoint: String) {
    /**
     * Defaults to false; only setRegister changes it.
     */
    private var needRegister: Boolean = false

    // arg
    private var argValue: String = ""

    // errorCode
    private var errorCodeValue: String = ""

    // errorMsg
    private var errorMsgValue: String = ""

    /**
     * The string fields start as "", so a request that never called setError reports an empty
     * error code and message.
     */
    fun getArg(): String = argValue

    // errorCode
    /**
     * 获取错误码
     */
    fun getErrorCode(): String = errorCodeValue

    // errorMsg
    /**
     * 获取错误消息
     */
    fun getErrorMsg(): String = errorMsgValue

    /**
     * 获取注册标志
     */
    fun isRegister(): Boolean = needRegister

    /**
     * 设置 参数
     * @param arg 参数
     */

    fun setArg(arg: String): MonitorRequest {
        argValue = arg

        return this
    }

    /**
     * 设置 错误参数
     * @param arg 参数
     * @param errorCode 错误码
     * @param errorMsg 错误消息
     */

    fun setError(arg: String, errorCode: String, errorMsg: String): MonitorRequest {
        argValue = arg

        errorCodeValue = errorCode

        errorMsgValue = errorMsg

        return this
    }

    /**
     * 设置 注册
     * @param needRegister 注册标志
     */

    fun setRegister(
        measures: MeasureSet,
        dimensions: DimensionSet,
        needRegister: Boolean
    ): MonitorRequest {
        // Sets the flag and the measure and dimension sets, the fields registerStat reads.
        this.needRegister = needRegister

        this.measures = measures

        this.dimensions = dimensions

        return this
    }

    /**
     * 设置 维度参数，度量参数
     * @param measureValues 度量参数
     * @param dimensionValues 维度参数
     */

    fun setValues(
        measureValues: MeasureValueSet,
        dimensionValues: DimensionValueSet
    ): MonitorRequest {
        // Sets the value pair that commitStat reads.
        this.measureValues = measureValues

        this.dimensionValues = dimensionValues

        return this
    }

    /**
     * These are lateinit. A request fills only the pair its setter sets, and reading the other
     * pair throws, so the dispatcher method must match the setter used.
     */
    lateinit var measures: MeasureSet

    lateinit var dimensions: DimensionSet

    lateinit var measureValues: MeasureValueSet

    lateinit var dimensionValues: DimensionValueSet

}
