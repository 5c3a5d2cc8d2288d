/*
 * Supplies the header values the network layer asks for: app, user, device, network, locale and
 * display details. Some are read fresh on each call, while app version, channel, device id and
 * utdid are kept in fields after their first usable read. Values that fail to parse or load fall
 * back to 0, -1 or an empty string instead of throwing.
 */
package com.sl.whale.manager.init

import android.os.Build
import com.ali.music.api.core.control.IRequestHeaderParam
import com.sl.whale.TheApplication
import com.sl.whale.module.profile.util.TokenManager
import com.sl.whale.module.profile.util.UserManager
import com.ta.utdid2.device.UTDevice
import com.selvanix.basic.rtenviroment.AppRuntime
import com.selvanix.core.network.NetworkStateMonitor
import com.selvanix.music.util.DensityUtil
import com.selvanix.music.util.logtrack.LogTrack

class WhaleRequestHeaderParam : IRequestHeaderParam {
    companion object {
        /**
         * Held in the companion, so it is shared by every instance; it starts empty.
         */
        private var uxId: String = ""
    }

    private val TAG = "WhaleRequestHeaderParam"
    /**
     * Stays null until a parse succeeds, so a failed parse is retried on the next call.
     */
    private var cachedAppVersion: Int? = null
    private var utdid: String = ""
    private var deviceId: String = ""
    private var channel: String = ""

    override fun getAppId(): Int =  400

    override fun getOpenId(): Long {
        // A missing or non-numeric user id yields 0; for "abc", toLong throws and the caught
        // exception leaves 0.
        var userId = 0L
        val openId = UserManager.instance.getUserId()
        if (openId.isNotEmpty()) {
            try {
                userId = openId.toLong()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        LogTrack.log(TAG, "getOpenId：$userId")
        return userId
    }

    override fun getPlatformId(): String =  BaseApplication.PLATFORM_ID_ANDROID_PHONE

    override fun getUxid(): String = uxId

    override fun getAppVersion(): Int {
        if (cachedAppVersion == null) {
            try {
                cachedAppVersion = TheApplication.instance.appVersionForAPI.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return cachedAppVersion ?: 0
    }

    override fun getNetwork(): Int {
        var result: Int

        val networkStateMonitor = NetworkStateMonitor.getInstance()
        val netWorkType = networkStateMonitor.getNetWorkType()
        // Mapping: none or unknown gives 0, Wi-Fi 1, the listed mobile types and WAP 5; any other
        // type keeps -1.
        result = -1
        when (netWorkType) {
            NetworkStateMonitor.NetWorkType.NONE, NetworkStateMonitor.NetWorkType.UN_KNOW -> {
                result = 0
            }
            NetworkStateMonitor.NetWorkType.WIFI -> {
                result = 1
            }
            NetworkStateMonitor.NetWorkType._2G, NetworkStateMonitor.NetWorkType._3G,
                    NetworkStateMonitor.NetWorkType._4G, NetworkStateMonitor.NetWorkType._WAP -> {
                result = 5
            }
            else -> {
            }
        }
        LogTrack.log(TAG, "getNetwork: $result, $netWorkType")
        return result
    }

    override fun getChannel(): String {
        // Only cached once non-empty, so an empty channel name is fetched again next time.
        if (channel.isEmpty()) {
            channel =  BaseApplication.getApplication().channelName
        }
        return channel
    }

    override fun getAccessToken(): String = TokenManager.loadToken().token

    override fun getDeviceId(): String {
        if (deviceId.isEmpty()) {
            deviceId = BaseApplication.getApplication().getDeviceId_2()
        }
        LogTrack.log(TAG, "getDeviceId: $deviceId")
        return deviceId
    }

    override fun getProxy(): String = "false"

    override fun getUtdid(): String {
        if (utdid.isEmpty()) {
            utdid = UTDevice.getUtdid(AppRuntime.context)
        }
        LogTrack.log(TAG, "getUtdid: $utdid")
        return utdid
    }

    /**
     * The SDK level number as text, such as "33", not the release name.
     */
    override fun getOsVersion(): String = Build.VERSION.SDK_INT.toString()

    override fun getResolution(): String {
        var result: String? = null
        try {
            val metrics = DensityUtil.getDisplayMetrics()
            // Height comes first: a display 1080 wide and 2340 tall gives "2340*1080"; on failure
            // an empty string is returned.
            result = "" + metrics.heightPixels + "*" + metrics.widthPixels
        } catch (e: Exception) {
            e.printStackTrace()
        }
        LogTrack.log(TAG, "getResolution: $result")
        return result ?: ""
    }

    override fun getRemoteIp(): String = ""

    override fun getLanguage(): String = BaseApplication.getApplication().language
}
