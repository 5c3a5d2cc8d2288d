/*
 * Decides whether the first auto-tune mode may run, and whether its model files are on disk. A
 * song-level flag, where 1 means on, is combined with a remote switch and with the device being
 * reported as high-end; all three must hold. setRemoteEnabled stores the remote switch in shared
 * preferences. Until it stores true, every availability check returns false, because the stored
 * value defaults to false.
 */
package com.sl.whale.module.produce.autotune

import com.sl.whale.audioengine.utils.FileUtils
import com.sl.whale.common.util.DeviceManager
import com.sl.whale.component.lazyresource.LazyResourceManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.util.logtrack.LogTrack
import java.io.File

object AutoTuneHelper {

    /**
     * 是否需要开启autoTune
     *
     *
     * 前提：白名单
     */
    fun isRemoteWhitelisted(autoTuneWhiteListNum: Int?): Boolean {
        // Null or any value other than 1 counts as not whitelisted; for example, 2 gives false.
        return isAutoTuneAllowed(autoTuneWhiteListNum != null && autoTuneWhiteListNum == 1)
    }

    /**
     * 条件：
     * 检测当前设备型号 && 远程控制白名单
     *
     * @param whiteList 是否在白名单
     * @return 是否允许
     */
    fun isAutoTuneAllowed(whiteList: Boolean): Boolean {
        // The stored remote switch is read first, so the device is queried only when both flags
        // pass.
        return isOneWhitelistEnabled && whiteList && isSupportedDevice
    }

    /** Standard autotune (AutoTuneOne) for a song whose server flag is [autoTuneWhiteListNum] (1 = on). */
    fun isAutoTuneOneAvailable(autoTuneWhiteListNum: Int?): Boolean = isRemoteWhitelisted(autoTuneWhiteListNum)

    /** Standard autotune for a song already known to be whitelisted or not. */
    fun isAutoTuneOneAvailable(whiteList: Boolean?): Boolean = isAutoTuneAllowed(whiteList == true)

    /**
     * 是否是支持的设备
     */
    private val isSupportedDevice: Boolean
        get() = DeviceManager.getInstance().isHighDevice

    /**
     * 设置远程开关标志
     *
     * @param autoTuneWhiteListNum 开关(1开, 其他关)
     */
    fun setRemoteEnabled(autoTuneWhiteListNum: Int?): Unit {
        // This uses the same rule as isRemoteWhitelisted: only 1 enables. Null or any other value
        // stores false and overwrites an earlier true.
        val enabled = autoTuneWhiteListNum != null && autoTuneWhiteListNum == 1
        WhaleSharePreference.getInstance().putBooleanForWhale("remote_autotune_one_enable", enabled)

        LogTrack.info("AutoTuneHelper", "修音一白名单: $enabled")
    }


    /**
     * 远程控制白名单
     *
     */
    val isOneWhitelistEnabled: Boolean
        get() = WhaleSharePreference.getInstance().getBooleanForWhale("remote_autotune_one_enable", false)

    /**
     * @return 资源路径
     */
    fun getModelPath(): String {
        return LazyResourceManager.getInstance().getPreparedResourcePath("model")
    }

    /**
     * Returns true only when modelPath is a directory that holds fd, dc, fc and
     * post/model/encode_model. Any exception thrown during the checks is swallowed and yields
     * false.
     */
    fun isModelDownloaded(modelPath: String): Boolean {
        try {
            if (FileUtils.isDirectory(modelPath)) {
                val hasFd = File(modelPath + "/fd").exists()
                val hasDc = File(modelPath + "/dc").exists()
                val hasFc = File(modelPath + "/fc").exists()
                val hasEncodeModel = File(modelPath + "/post/model/encode_model").exists()
                return hasFd && hasDc && hasFc && hasEncodeModel
            }
        } catch (e: Throwable) {

        }
        return false
    }
}
