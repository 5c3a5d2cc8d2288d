/*
 * Holds three timing values for the band feature and builds analytics maps that add current
 * storage and device state. Every call builds a new map, so storage sizes are measured again each
 * time. trackParams adds the timings, while withExtras adds only the caller's entries; reset
 * zeroes the timings for the next run.
 */
package com.sl.whale.module.produce.jingband.usertrack

import com.sl.whale.common.util.CacheDirUtils
import com.sl.whale.manager.WhaleFileManager
import com.sl.whale.manager.file.JindBandFileManager
import com.sl.whale.module.produce.jingband.manager.HuaweiLowLatencyManager
import com.selvanix.music.util.ContextUtil

class JingBandCostTracker {
    var decodeCostTime: Float = 0f
    var downloadGenreCostTime: Float = 0f
    var downloadPlayInstCostTime: Float = 0f

    fun reset() {
        this.decodeCostTime = 0f
        this.downloadGenreCostTime = 0f
        this.downloadPlayInstCostTime = 0f
    }

    private fun buildBaseParams(): MutableMap<String, Any> {
        return HashMap<String, Any>().apply {
            // Free size reduced by 1024 twice before it is stored.
            put("FreeStorageSize", CacheDirUtils.getFreeSize(ContextUtil.getContext()) / 1024 / 1024)
            val jingbandTotalSize = WhaleFileManager.instance.toMegabytes(
                WhaleFileManager.instance.calculateSize(JindBandFileManager.getInstance().directoryFile)
            ).toFloat()
            put("JingBandFolderSize", jingbandTotalSize)
            // Stored as 1 or 0 rather than a boolean.
            put("AlreadyInHuaweiLowLatency", if (HuaweiLowLatencyManager.isLowLatencyEffective()) 1 else 0)
        }
    }

    val trackParams: Map<String, Any>
        get() {
            return buildBaseParams().apply {
                put("DecodeCostTime", decodeCostTime)
                put("DownloadGenreCostTime", downloadGenreCostTime)
                put("DownloadPlayInstCostTime", downloadPlayInstCostTime)
            }
        }

    /**
     * Extras are added after the base fields, so a key they share replaces the base value; null or
     * empty extras give the base map alone.
     */
    fun withExtras(extras: Map<String, Any>?): Map<String, Any> {
        return buildBaseParams().apply {
            if (!extras.isNullOrEmpty()) {
                putAll(extras)
            }
        }
    }
}
