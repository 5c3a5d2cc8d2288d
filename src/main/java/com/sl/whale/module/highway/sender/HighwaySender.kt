package com.sl.whale.module.highway.sender

import com.alibaba.fastjson.JSON
import com.sl.whale.data.net.mtop.request.MTopApi
import com.sl.whale.module.highway.base.BaseHighwayBean
import com.sl.whale.module.highway.repository.resp.SendUserActionResp
import com.selvanix.basic.rtenviroment.AppRuntime
import com.selvanix.music.util.logtrack.LogTrack
import io.reactivex.schedulers.Schedulers
import mtopsdk.mtop.domain.MethodEnum

/**
 * Sends user-action reports to mtop.whale.user.action.senduseraction. Reporting is on only while
 * this app's version is at least the minimum client version that the client config gives
 * (no minimum: on).
 */
object HighwaySender {
    private const val TAG = "HighwaySender"
    const val API_SEND_USER_ACTION = "mtop.whale.user.action.senduseraction"

    private var minClientVersion: String? = null

    @JvmStatic
    val isEnabled: Boolean
        get() {
            val min = minClientVersion
            if (min.isNullOrEmpty()) return true
            val current = try {
                AppRuntime.applicationEnvironment.getVersionName()
            } catch (e: Exception) {
                null
            } ?: return true
            return compareVersion(current, min) >= 0
        }

    @JvmStatic
    fun setMinClientVersion(version: String?) {
        minClientVersion = version
    }

    @JvmStatic
    fun send(bean: BaseHighwayBean<*>) {
        val body = JSON.toJSONString(bean)
        LogTrack.log(TAG, "send: $body")
        MTopApi.requestWithMethod(API_SEND_USER_ACTION, "1.0", MethodEnum.POST,
                hashMapOf("actionBody" to body), SendUserActionResp::class.java)
                .subscribeOn(Schedulers.io())
                .subscribe({ LogTrack.log(TAG, "sent") }, { LogTrack.log(TAG, "send failed: ${it.message}") })
    }

    /** Compares dotted version names part by part as numbers; a missing part counts as 0. */
    fun compareVersion(a: String, b: String): Int {
        val pa = a.split('.').map { it.takeWhile { c -> c.isDigit() }.toIntOrNull() ?: 0 }
        val pb = b.split('.').map { it.takeWhile { c -> c.isDigit() }.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val d = pa.getOrElse(i) { 0 } - pb.getOrElse(i) { 0 }
            if (d != 0) return d
        }
        return 0
    }
}
