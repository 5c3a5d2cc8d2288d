/*
 * Singleton that holds the device performance tier and derives from it whether barrages are
 * enabled. init either reuses a level already supplied through updateDeviceLevel or asks
 * DeviceLevelChecker, whose callback sets the tier and the flag. updateDeviceLevel adopts a level
 * only when HomeTabConfig's override is off, but it always stores the level, logs it and sends a
 * tracking event. The flag reads true until a level is known, because the tier starts at HIGH.
 */
package com.sl.whale.common.util

import android.content.Context
import android.os.Build
import com.sl.whale.common.util.device.DeviceLevelChecker
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.manager.GuideManager
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.module.home.main.constants.HomeTabConfig
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.ta.utdid2.device.UTDevice
import com.selvanix.basic.rtenviroment.AppEnvironment
import com.selvanix.music.util.logtrack.LogTrack
import kotlin.LazyThreadSafetyMode

class DeviceManager private constructor() {

    /**
     * Volatile, so that a level marked available by updateDeviceLevel is seen by init on another
     * thread.
     */
    @Volatile
    private var scoreAvailable = false

    var barrageEnabled = true
        /**
         * Each assignment also writes false to "barrage_state" while the barrage guide should
         * still show, whatever value is being set.
         */
        private set(value) {
            field = value
            if (GuideManager.getInstance().shouldShowBarrageGuide()) {
                WhaleSharePreference.instance.putBooleanForWhale("barrage_state", false)
            }
        }

    fun init(context: Context) {
        // Once a scored level exists, the checker is not consulted again, and the flag is
        // recomputed from that level.
        if (scoreAvailable) {
            barrageEnabled = isHighDevice()
        } else {
            DeviceLevelChecker.isHighPhoneLevel(context) { isHighDevice, deviceLevel ->
                mDeviceLevel = deviceLevel
                barrageEnabled = isHighDevice
            }
        }
    }

    fun updateDeviceLevel(level: DeviceLevelChecker.DeviceLevel) {
        // With the override on, the in-memory level and the flag stay as they are, but the level
        // below is still stored and reported.
        if (!HomeTabConfig.isOverrideEnabled()) {
            mDeviceLevel = level
            scoreAvailable = true
            barrageEnabled = isHighDevice()
        }
        WhaleSharePreference.instance.putIntForWhale("device_level", level.level)
        LogTrack.d("DeviceManager", "${HomeTabConfig.isOverrideEnabled()}-----$level---$barrageEnabled----$mDeviceLevel")
        reportDeviceScore()
    }

    /**
     * Defaults to HIGH, so isHighDevice() is true before init or updateDeviceLevel supply a level.
     */
    private var mDeviceLevel = DeviceLevelChecker.DeviceLevel.HIGH

    private fun reportDeviceScore() {
        val args = HashMap<String, Any?>()
        args["os_version"] = android.os.Build.VERSION.SDK_INT
        args["device_brand"] = android.os.Build.BRAND
        args["device_model"] = android.os.Build.MODEL
        args["userId"] = UserManager.instance.getUserId()
        args["deviceScore"] = sDeviceScore
        args["isScoreAvailable"] = scoreAvailable
        // The threshold falls back to 15 when unset. localLevel always equals the level just
        // stored by updateDeviceLevel, because the store happens before this report.
        args["highScoreBound"] = WhaleSharePreference.instance.getIntForWhale("KEY_HIGH_PHONE_LEVEL_SCORE", 15)
        args["phoneLevel"] = mDeviceLevel
        args["localLevel"] = WhaleSharePreference.instance.getIntForWhale("device_level", -1)
        args["deviceId"] = UTDevice.getUtdid(AppEnvironment.context)
        args["client_version"] = BaseApplication.getApplication().appVersionForAPI
        UtTrackHelper.sendEvent("66602", "鲸鸣设备评分", "", args, "")
    }

    fun isBarrageEnabled(): Boolean = barrageEnabled

    /** The same flags for callers that read them as properties. */
    @get:JvmName("isBarrageEnabledValue")
    val isBarrageEnabled: Boolean get() = barrageEnabled

    /**
     * JvmName renames the getter, which would otherwise clash with the function isHighDevice() on
     * the JVM.
     */
    @get:JvmName("isHighDeviceValue")
    val isHighDevice: Boolean get() = isHighDevice()

    fun isHighEnd(): Boolean = isHighDevice()

    fun isHighDevice(): Boolean {
        // Uses DeviceLevel's ordering: any level above LOW counts as high.
        return mDeviceLevel > DeviceLevelChecker.DeviceLevel.LOW
    }

    companion object {
        /**
         * Starts at -1f and is sent as deviceScore in every report.
         */
        var sDeviceScore = -1f

        fun getInstance(): DeviceManager = instance

        fun getDeviceScore(): Float = sDeviceScore

        /**
         * Created once, on first access, under a lock.
         */
        val instance: DeviceManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DeviceManager() }
    }
}
