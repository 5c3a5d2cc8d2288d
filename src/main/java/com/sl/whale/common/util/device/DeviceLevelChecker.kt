/*
 * Classifies the device as LOW, MIDDLE, HIGH or SUPER by turning core count, peak CPU frequency
 * and total memory into rough "year" scores. It averages those scores with the weights in config
 * and checks the result against config's year thresholds. isHighPhoneLevel goes through
 * getDeviceLevel, which answers from the "device_level" preference when present. Otherwise it
 * computes on a background executor, posts the answer to the main thread and stores it. The
 * mutable config is shared by the calculation and by each enum constant's contain check.
 */
package com.sl.whale.common.util.device

import android.content.Context
import android.os.Build
import com.sl.whale.common.util.extension.getMainHandler
import com.sl.whale.component.appmonitor.BaseMonitor
import com.sl.whale.component.appmonitor.WhaleFullLinkMonitor
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.flow.async.AsyncExecutor

@Suppress("LocalVariableName")
@Deprecated(message = "replace by AliHardwareInitializer, this is only used by default")
object DeviceLevelChecker {
    /**
     * Read at classification time by computeDeviceLevel, calculateLevel and every
     * DeviceLevel.contain. Replacing it affects only later computations, because a cached level is
     * returned without recomputing.
     */
    var config = DeviceLevelConfig.createDefault()
    private const val TAG = "DeviceLevelChecker"
    /**
     * Enum order makes MIDDLE, HIGH and SUPER report isHigh true. The callback runs at once on a
     * cache hit, or later on the main thread.
     */
    fun isHighPhoneLevel(context: Context, callback: (isHigh: Boolean, deviceLevel: DeviceLevel) -> Unit) {
        getDeviceLevel(context) { level ->
            if (level <= DeviceLevel.LOW) {
                callback.invoke(false, level)
            } else {
                callback.invoke(true, level)
            }
        }
    }

    private fun getDeviceLevel(context: Context, function: (DeviceLevel) -> Unit) {
        // On a cache hit the callback runs synchronously on the caller's thread.
        var level: DeviceLevel? = getCachedLevel()
        if (level != null) {
            function.invoke(level)
        } else {
            AsyncExecutor.execute {
                try {
                    level = computeDeviceLevel(context)
                } catch (e: Exception) {
                    // A failed measurement is treated as HIGH and reported together with OS
                    // version, model and brand.
                    level = DeviceLevel.HIGH
                    val instance = WhaleFullLinkMonitor.getInstance()
                    val object_info = BaseMonitor.mapToString(hashMapOf(
                            "android_os" to Build.VERSION.SDK_INT,
                            "system_model" to Build.MODEL,
                            "device_brand" to Build.BRAND
                    ))
                    instance.reportError(
                            object_info,
                            WhaleFullLinkMonitor.FullLinkErrorType.GetDeviceInfoError,
                            e.message ?: "")
                }
                // The level is posted to the main thread and persisted, so later calls hit the
                // cache. The HIGH fallback is persisted as well.
                level?.let { deviceLevel ->
                    getMainHandler().post { function.invoke(deviceLevel) }
                    WhaleSharePreference.getInstance().putIntForWhale("device_level", deviceLevel.level)
                }
            }
        }
    }

    /**
     * Serializes concurrent computations. Two callers that both miss the cache still each compute
     * and report.
     */
    @Synchronized
    private fun computeDeviceLevel(context: Context): DeviceLevel {
        val info = DeviceMetrics()
        info.level = cpuCount()
        info.score = cpuMHz()
        info.timestamp = memory(context)
        var result: DeviceLevel
        // The SDK version must be strictly above minAndroidVersion and the peak frequency above
        // minCpuMaxHz. Otherwise the device is LOW without scoring, and both branches send the
        // tracking event.
        if (Build.VERSION.SDK_INT > config.minAndroidVersion && info.score > config.minCpuMaxHz) {
            result = calculateLevel(info)
            reportDeviceLevel(info, result)
        } else {
            result = DeviceLevel.LOW
            reportDeviceLevel(info, result)
        }
        return result
    }

    private fun reportDeviceLevel(info: DeviceMetrics, level: DeviceLevel) {
        val args = hashMapOf<String, Any>(
                "os_version" to Build.VERSION.SDK_INT,
                "device_brand" to Build.BRAND,
                "device_model" to Build.MODEL,
                "userId" to UserManager.getInstance().getUserId(),
                "cpuCount" to info.level,
                "cpuMHz" to info.score,
                "device_memory" to info.timestamp,
                "device_level" to level.level)
        UtTrackHelper.sendEvent("19999", "鲸鸣设备性能", "", args, "")
    }

    /**
     * Example: 3221225472 bytes of memory maps to 2016, 8 cores to 2018 and 2200000 kHz to 2019.
     * With all three weights at 1 this gives about 2017.67, which is then placed by the
     * thresholds.
     */
    private fun calculateLevel(info: DeviceMetrics): DeviceLevel {
        val memoryYear = memoryToYear(info.timestamp)
        val cpuCountYear = cpuCountToYear(info.level)
        val cpuHzYear = cpuHzToYear(info.score)
        val weight = config.memoryWeight + config.cpuWeight + config.cpuHzWeight
        val level = (memoryYear * config.memoryWeight + cpuCountYear * config.cpuWeight + cpuHzYear * config.cpuHzWeight) / weight
        // Adjacent ranges share their end points, so the order of checks decides ties: exactly
        // lowYear is LOW, exactly midYear is MIDDLE and exactly highYear is HIGH.
        return when {
            DeviceLevel.LOW.contain(level) -> DeviceLevel.LOW
            DeviceLevel.MIDDLE.contain(level) -> DeviceLevel.MIDDLE
            DeviceLevel.HIGH.contain(level) -> DeviceLevel.HIGH
            else -> DeviceLevel.SUPER
        }
    }

    /**
     * The ranges share end points and the first match wins, so 528000 maps to 2008, not 2009. An
     * unreadable frequency (-1) counts as 2016.
     */
    private fun cpuHzToYear(max: Int) = when (max) {
        -1 -> 2016
        in 0..528000 -> 2008
        in 528000..620000 -> 2009
        in 620000..1020000 -> 2010
        in 1020000..1220000 -> 2014
        in 1220000..1520000 -> 2017
        in 1520000..2020000 -> 2018
        else -> 2019
    }

    /**
     * 1 is matched before 1..3, so one core gives 2008. Six cores fall into 4..6 and give 2016,
     * and 0 (unreadable) also gives 2016.
     */
    private fun cpuCountToYear(count: Int) = when (count) {
        0 -> 2016
        1 -> 2008
        in 1..3 -> 2011
        in 4..6 -> 2016
        in 6..8 -> 2018
        else -> 2019
    }

    /**
     * Unreadable (-1) and zero memory both score 2016. A size on a shared end point, such as
     * exactly 2147483648, takes the earlier year.
     */
    private fun memoryToYear(memory: Long) = when {
        memory == -1L -> 2016
        memory == 0L -> 2016
        memory in 1..201326592 -> 2008
        memory in 201326592..304087040 -> 2009
        memory in 304087040..536870912 -> 2010
        memory in 536870912..1073741824 -> 2011
        memory in 1073741824..1610612736 -> 2012
        memory in 1610612736..2147483648 -> 2013
        memory in 2147483648..3221225472 -> 2016
        memory in 3221225472..4294967296 -> 2017
        memory in 4294967296..6410993664 -> 2018
        else -> 2019
    }

    /** Number of CPU cores, or 0 when it can't be read. */
    private fun cpuCount(): Int = try {
        // Counts the cpuN entries in sysfs. A null listing or an exception falls back to
        // availableProcessors, but an empty match returns 0.
        java.io.File("/sys/devices/system/cpu/").listFiles { f -> f.name.matches(Regex("cpu[0-9]+")) }?.size
                ?: Runtime.getRuntime().availableProcessors()
    } catch (e: Exception) {
        Runtime.getRuntime().availableProcessors()
    }

    /** Highest CPU frequency in kHz over all cores, or -1 when it can't be read. */
    private fun cpuMHz(): Int {
        // Cores whose max-frequency file is missing or unparsable are skipped. If no core is
        // readable, the result stays -1.
        var max = -1
        // This rescans sysfs for the core count. A count of 0 skips the loop and the method
        // returns -1.
        for (i in 0 until cpuCount()) {
            try {
                val f = java.io.File("/sys/devices/system/cpu/cpu$i/cpufreq/cpuinfo_max_freq")
                if (f.exists()) {
                    val v = f.readText().trim().toInt()
                    if (v > max) max = v
                }
            } catch (e: Exception) {
            }
        }
        return max
    }

    /** Total memory in bytes, or -1 when it can't be read. */
    private fun memory(context: Context): Long = try {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager
        val info = android.app.ActivityManager.MemoryInfo()
        am.getMemoryInfo(info)
        info.totalMem
    } catch (e: Exception) {
        -1L
    }

    private fun getCachedLevel(): DeviceLevel? {
        // The default -1 and any stored number that matches no level give null, which forces a
        // fresh computation.
        return when (WhaleSharePreference.getInstance().getIntForWhale("device_level", -1)) {
            DeviceLevel.LOW.level -> DeviceLevel.LOW
            DeviceLevel.MIDDLE.level -> DeviceLevel.MIDDLE
            DeviceLevel.HIGH.level -> DeviceLevel.HIGH
            DeviceLevel.SUPER.level -> DeviceLevel.SUPER
            else -> null
        }
    }

    /**
     * level is the integer that is persisted and sent in tracking events. contain takes the
     * averaged year value and tests it against config's thresholds, with both ends inclusive.
     */
    enum class DeviceLevel(var level: Int) {
        LOW(0) {
            override fun contain(yearLevel: Float): Boolean {
                val _lowYear = config.lowYear
                // LOW also requires a non-negative value. A negative average matches none of the
                // first three checks in calculateLevel and falls through to SUPER.
                return yearLevel >= 0 && yearLevel <= _lowYear
            }
        },
        MIDDLE(1) {
            override fun contain(yearLevel: Float): Boolean {
                val _lowYear = config.lowYear
                val _midYear = config.midYear
                return yearLevel >= _lowYear && yearLevel <= _midYear
            }
        },
        HIGH(2) {
            override fun contain(yearLevel: Float): Boolean {
                val _midYear = config.midYear
                val _highYear = config.highYear
                return yearLevel >= _midYear && yearLevel <= _highYear
            }
        },
        SUPER(3) {
            override fun contain(yearLevel: Float): Boolean {
                return yearLevel >= config.highYear
            }
        };

        abstract fun contain(yearLevel: Float): Boolean
    }
}
