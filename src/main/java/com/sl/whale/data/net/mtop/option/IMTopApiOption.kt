/*
 * Declares the per-API configuration an MTop call reads, from request method and business name to
 * caching, interceptor, session and parameter settings. Nullable getters let an option stay unset.
 */
package com.sl.whale.data.net.mtop.option

import com.sl.whale.data.net.mtop.MTopConfig
import com.sl.whale.data.net.mtop.interceptor.IWhaleMTopConnectInterceptor
import mtopsdk.mtop.domain.MethodEnum

/**
 * MTopApi 级别接口配置
 */
interface IMTopApiOption {
    fun method(): MethodEnum?

    /**
     * 业务名
     */
    fun appName(): MTopConfig.Companion.MTopAppName?

    /**
     * 是否为 top 接口
     */
    fun isTop(): Boolean

    /**
     * 缓存
     */
    fun useCache(): Boolean

    fun interceptors(): List<IWhaleMTopConnectInterceptor>?

    fun needSession(): Boolean

    /**
     * 公参
     */
    fun commonParams(): Map<String, String>

    /**
     * APIVersion
     */
    fun apiVersion(): String?
}
