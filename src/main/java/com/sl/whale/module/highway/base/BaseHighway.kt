package com.sl.whale.module.highway.base

import com.selvanix.basic.rtenviroment.AppRuntime

/**
 * One report of a user action (the "highway"): [init] gives it its param object, subclasses fill
 * the param and [post] sends it; [reset] drops the param so the instance sends at most once.
 */
abstract class BaseHighway {
    /** Report code, e.g. "2101" for a feed play. */
    abstract var code: String
    abstract var version: String
    /** Whether this instance sends at all. */
    abstract var mNeedReport: Boolean

    var param: Any? = null

    fun init(param: Any) {
        this.param = param
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> toParam(): T? = param as T?

    abstract fun isSame(data: Any?): Boolean

    abstract fun post()

    fun reset() {
        param = null
    }

    fun fillBaseParams(param: BaseHighwayParam) {
        param.app_version = try {
            AppRuntime.applicationEnvironment.getVersionName()
        } catch (e: Exception) {
            null
        }
        param.os = "android"
        param.report_timestamp = System.currentTimeMillis()
    }
}
