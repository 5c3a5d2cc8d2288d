/*
 * Reports connectivity and SIM or carrier details from Android system services. queryNetworkType
 * reads the active network from ConnectivityManager, refines mobile connections with the
 * TelephonyManager radio type, and buckets the result through mapNetworkType; the networkType
 * property turns that bucket into a label. The SIM methods require the phone-state permission
 * checked by PermissionUtil. They return a fixed fallback when the permission is missing or a
 * lookup throws.
 */
package com.sl.whale.common.util

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.selvanix.music.rtenviroment.AppEnvironment
import com.selvanix.music.uibase.manager.AppManager
import com.selvanix.music.util.ContextUtil

@Suppress("ALL")
object NetworkUtils {
    /** The current network, bucketed: -101 Wi-Fi, -1 none, 0 unknown, 1 2G, 2 3G, 3 4G. */
    fun getNetworkType(): Int = mapNetworkType(queryNetworkType(ContextUtil.getContext()))

    /**
     * Groups raw radio codes: 2 (EDGE) maps to 1, 3 (UMTS) maps to 2 and 13 (LTE) maps to 3. Any
     * code not listed, including 0, maps to 0.
     */
    private fun mapNetworkType(networkType: Int): Int {
        val ret: Int
        // 参照TelephonyManager.NETWORK_TYPE_XXX；-101 为 Wi-Fi，-1 为无网
        ret = when (networkType) {
            -101 -> -101
            -1 -> -1
            1, 2, 4, 7, 11 -> 1
            3, 5, 6, 8, 9, 10, 12, 14, 15, 16, 17 -> 2
            13 -> 3
            else -> 0
        }
        return ret
    }

    /**
     * 查询当前网络类型
     *
     * @param context 上下文
     * @return 归类后的网络类型：-101 Wi-Fi，-1 无网，0 未知，1 2G，2 3G，3 4G
     */
    private fun queryNetworkType(context: Context?): Int {
        // Starting at 0 means that a connected network that is neither Wi-Fi nor mobile, or an
        // exception before any assignment, ends up as unknown.
        var networkType = 0
        try {
            val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val networkInfo = cm?.activeNetworkInfo
            // A missing, unavailable or disconnected active network all count as no network.
            if (networkInfo == null || !networkInfo.isAvailable || !networkInfo.isConnected) {
                // 当前没有激活网络，无网
                networkType = -1
            } else {
                val type = networkInfo.type
                if (type == ConnectivityManager.TYPE_WIFI) {
                    networkType = -101
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    // 枚举当前网络的详细类型，比如WCDMA、GPRS、EDGE等
                    var activeNetworkType = networkType
                    // Without a TelephonyManager, activeNetworkType keeps its initial 0, which
                    // buckets to unknown.
                    val tm = context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                    if (tm != null) {
                        activeNetworkType = tm.networkType
                    }

                    networkType = activeNetworkType
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The value returned here is already bucketed, not a raw TelephonyManager code.
        return mapNetworkType(networkType)
    }

    val networkType: String
        get() {
            // Works on the bucketed value: an LTE radio (13) becomes 3 and is labelled "4G".
            return when (queryNetworkType(ContextUtil.getContext())) {
                -101 -> "Wi-Fi"
                -1 -> "unavailable"
                0 -> "unknown"
                1 -> "2G"
                2 -> "3G"
                3 -> "4G"
                else -> "unknown"
            }
        }

    /**
     * 获取运营商
     *
     * @return 中国移动，中国联通，中国电信，没有获取到sim卡信息
     */
    @SuppressLint("MissingPermission")
    fun getCarrierName(): String {
        val context = AppManager.getInstance().getContext()
        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        try {
            // Without the permission the when block is skipped and the no-SIM fallback at the end
            // is returned.
            if (PermissionUtil.hasPhoneStatePermission()) {
                // The subscriber ID begins with the mobile country and network codes, so the
                // carrier is chosen by matching its leading five digits.
                val operator = manager.subscriberId
                when {
                    operator == null -> return "没有获取到sim卡信息"
                    operator.startsWith("46000") ||
                            operator.startsWith("46002") ||
                            operator.startsWith("46007") -> return "中国移动"
                    operator.startsWith("46001") ||
                            operator.startsWith("46006") -> return "中国联通"
                    operator.startsWith("46003") -> return "中国电信"
                    else -> return "没有获取到sim卡信息"
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Reached when the permission is missing or reading the subscriber ID throws.
        return "没有获取到sim卡信息"
    }

    @SuppressLint("MissingPermission")
    fun hasSimSerial(): Boolean {
        // The whole lookup is wrapped in a catch of Throwable, so any failure yields false.
        try {
            val context = AppManager.getInstance().getContext()
            val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            if (PermissionUtil.hasPhoneStatePermission()) {
                val sim = manager.simSerialNumber
                // A null or empty serial number counts as having no SIM.
                return !TextUtils.isEmpty(sim)
            }
        } catch (e: Throwable) {
        }
        return false
    }


    fun isSpduEnabled(): Boolean {
        return try {
            // Any Exception from the check is reported as disabled.
            com.spdu.util.SpduUtil.isSpduEnabled(AppEnvironment.context)
        } catch (e: Exception) {
            false
        }

    }
}
