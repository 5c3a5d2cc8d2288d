/*
 * Supplies the interceptor chain for mtop connections. Each createInterceptors() call builds a new
 * mutable list holding only a monitor interceptor, so a caller can add to its list without
 * changing anyone else's.
 */
package com.sl.whale.data.net.mtop.factory

import com.sl.whale.data.net.mtop.interceptor.IWhaleMTopConnectInterceptor
import com.sl.whale.data.net.mtop.interceptor.MTopApiMonitorInterceptor

class WhaleMTopApiInterceptorFactory {
    companion object {
        /**
         * The shared instance is built on the first read of instance, under a lock.
         */
        private val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            WhaleMTopApiInterceptorFactory()
        }

        val instance by instanceHolder

        @JvmStatic
        fun createInterceptors(): MutableList<IWhaleMTopConnectInterceptor> {
            return mutableListOf<IWhaleMTopConnectInterceptor>().apply {
                add(MTopApiMonitorInterceptor())
            }
        }
    }
}
