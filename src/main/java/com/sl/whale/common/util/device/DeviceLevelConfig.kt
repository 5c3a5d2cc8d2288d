/*
 * Holds the limits and weights used to grade a device: release-year bounds, CPU core, CPU
 * frequency and memory weights, a minimum Android API level and a minimum CPU max frequency. One
 * shared instance is built lazily from a JSON string stored in preferences under
 * "device_level_config" and parsed with Gson. It falls back to an all-default config when that
 * string is empty or parsing throws. Two configs are equal when their Gson JSON matches, and
 * hashCode mixes the same eight fields.
 */
package com.sl.whale.common.util.device

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.sl.whale.module.profile.util.WhaleSharePreference
import java.io.Serializable

/**
 * 根据设备信息，进行设备评估等级的配置
 **/
class DeviceLevelConfig : Serializable {

    /**
     * The three default weights, 0.2, 0.5 and 0.3, add up to 1.0.
     */
    companion object {
        const val DEFAULT_LOW_YEAR = 2015F
        // 设备发布时间的中间范围
        const val DEFAULT_MID_YEAR = 2017F
        // 设备的高范围
        const val DEFAULT_HIGH_YEAR = 2018F

        // cpu的核数占比
        const val DEFAULT_CPU_WEIGHT = 0.2F
        // cpu的频率占比
        const val DEFAULT_CPU_HZ_WEIGHT = 0.5F
        // 内存的占比
        const val DEFAULT_MEMORY_WEIGHT = 0.3F

        // 最低的Android 版本支持范围
        const val DEFAULT_MIN_ANDROID_VERSION = 23
        // 最低的CPU的频率
        const val DEFAULT_MIN_CPU_MAX_HZ = 1550000

        /** A config with every default value, used before a served config is known. */
        fun createDefault(): DeviceLevelConfig = DeviceLevelConfig()

        // 从偏好设置中读取配置，为空或解析失败时使用默认配置
        val instance: DeviceLevelConfig by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            // The lazy block runs once per process, so instance does not see a preference written
            // after its first read.
            try {
                val config = WhaleSharePreference.instance.getStringForWhale("device_level_config", "")
                if (TextUtils.isEmpty(config)) {
                    DeviceLevelConfig()
                } else {
                    Gson().fromJson(config, DeviceLevelConfig::class.java)
                }
            } catch (e: Exception) {
                DeviceLevelConfig()
            }
        }
    }

    /**
     * Each serialized name equals its property name, so the stored JSON keys must match exactly; a
     * key absent from the JSON keeps the default set by the no-argument constructor.
     */
    @SerializedName("lowYear")
    var lowYear: Float = DEFAULT_LOW_YEAR // 设备发布时间的低范围
    @SerializedName("midYear")
    var midYear: Float = DEFAULT_MID_YEAR // 设备发布时间的中间范围
    @SerializedName("highYear")
    var highYear: Float = DEFAULT_HIGH_YEAR // 设备的高范围
    @SerializedName("cpuWeight")
    var cpuWeight: Float = DEFAULT_CPU_WEIGHT // cpu的核数占比
    @SerializedName("cpuHzWeight")
    var cpuHzWeight: Float = DEFAULT_CPU_HZ_WEIGHT// cpu的频率占比
    @SerializedName("memoryWeight")
    var memoryWeight: Float = DEFAULT_MEMORY_WEIGHT // 内存的占比
    @SerializedName("minAndroidVersion")
    var minAndroidVersion: Int = DEFAULT_MIN_ANDROID_VERSION// 最低使用的android 版本信息
    @SerializedName("minCpuMaxHz")
    var minCpuMaxHz: Int = DEFAULT_MIN_CPU_MAX_HZ// 最低的CPU的频率

    override fun equals(other: Any?): Boolean {
        return if (other === this) {
            true
        } else if (other is DeviceLevelConfig) {
            // Configs with the same field values serialize to the same JSON text, so they compare
            // equal here.
            TextUtils.equals(other.toString(), this.toString())
        } else {
            false
        }
    }

    override fun toString(): String {
        return try {
            return Gson().toJson(this)
        } catch (e: Exception) {
            ""
        }
    }

    override fun hashCode(): Int {
        // Uses the 31-multiplier chain over the same eight fields the JSON carries.
        var result = lowYear.hashCode()
        result = 31 * result + midYear.hashCode()
        result = 31 * result + highYear.hashCode()
        result = 31 * result + cpuWeight.hashCode()
        result = 31 * result + cpuHzWeight.hashCode()
        result = 31 * result + memoryWeight.hashCode()
        result = 31 * result + minAndroidVersion
        result = 31 * result + minCpuMaxHz
        return result
    }

}
