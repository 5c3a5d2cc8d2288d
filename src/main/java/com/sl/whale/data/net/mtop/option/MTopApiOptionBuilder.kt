/*
 * Implements the per-API options as a builder whose setters return the same instance for chaining.
 * Getters return the stored fields directly, including the live common-parameter map. Only the API
 * version and common parameters have setters here, so the rest keep their defaults: no method, app
 * name or interceptors, caching and session off, top on.
 */
package com.sl.whale.data.net.mtop.option

import android.text.TextUtils
import com.sl.whale.data.net.mtop.MTopConfig
import com.sl.whale.data.net.mtop.interceptor.IWhaleMTopConnectInterceptor
import mtopsdk.mtop.domain.MethodEnum

open class MTopApiOptionBuilder: IMTopApiOption {
    private var method: MethodEnum? = null
    private var appName: MTopConfig.Companion.MTopAppName? = null
    private var interceptors: MutableList<IWhaleMTopConnectInterceptor>? = null
    private var useCache = false
    private var needSession = false
    private var isTop = true
    /**
     * Starts as an empty string, so apiVersion() returns empty rather than null when unset.
     */
    private var apiVersion = ""
    private val commonParams = hashMapOf<String, String>()

    fun setApiVersion(version:String): MTopApiOptionBuilder {
        this.apiVersion = version
        return this
    }

    fun putCommonParam(key: String, value: String): MTopApiOptionBuilder {
        // Empty values are dropped, so no key maps to an empty string. A later non-empty value for
        // the same key replaces the earlier one.
        if (!TextUtils.isEmpty(value)) commonParams[key] = value
        return this
    }

    override fun method(): MethodEnum? {
        return method
    }

    override fun appName(): MTopConfig.Companion.MTopAppName? {
        return appName
    }

    override fun isTop(): Boolean {
        return isTop
    }

    override fun useCache(): Boolean {
        return useCache
    }

    override fun interceptors(): List<IWhaleMTopConnectInterceptor>? {
        return interceptors
    }

    override fun needSession(): Boolean {
        return needSession
    }

    override fun commonParams(): Map<String, String> {
        return commonParams
    }

    override fun apiVersion(): String? {
        return apiVersion
    }

    companion object {
        fun newBuilder(): MTopApiOptionBuilder {
            return MTopApiOptionBuilder()
        }
    }
}
