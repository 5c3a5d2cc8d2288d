/*
 * Shared barrage display values and preference-backed tunables. Colors, opacity and dp-to-pixel
 * sizes are fixed when the object is first used; highlightColor and alpha can only be changed from
 * inside it. Timing and gain values come from WhaleSharePreference, with defaults when unset.
 */
package com.sl.whale.module.feed.barrage

import android.graphics.Color
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.util.DensityUtil
import com.selvanix.music.util.logtrack.LogTrack

object BarrageConstants {


    val textColor = Color.parseColor("#ccffffff")
    val backgroundColor = Color.parseColor("#26000000")
    val dividerWidth = 0.5.dpToPx().toFloat()
    var highlightColor = Color.parseColor("#ccffffff")
        private set
    val textSize = DensityUtil.dp2px(14f)


    private var preDownloadTime = 0L

    /**
     * Reads the preference once, in seconds, and caches it as milliseconds, with 0 meaning not yet
     * read; the default 2f gives 2000.
     */
    fun getPreDownloadTime() = if (preDownloadTime == 0L) {
        val time = WhaleSharePreference.getInstance().getFloatForWhale("key_barrage_pre_download_time", 2f) * 1000
        preDownloadTime = time.toLong()
        preDownloadTime
    } else {
        preDownloadTime
    }

    val minHeight = 56.dpToPx()
    val maxHeight = 76.dpToPx()
    var alpha = 0.8f
        private set
    val bottomMargin = 56.dpToPx()

    /**
     * Unlike the pre-download time, the gain is read and logged on every call, so a new stored
     * value applies at once; the default is 2.
     */
    fun getAllBarrageAdjustDb(): Float {
        val db = WhaleSharePreference.getInstance().getFloatForWhale("barrage_player_gain_coefficient", 2f)
        LogTrack.log("BarrageConstants", "getAllBarrageAdjustDb: $db")
        return db
    }

    /**
     * Same read-and-log pattern as the overall gain, with a default of 1.5 for host barrages.
     */
    fun getHostBarrageAdjustDb(): Float {
        val db = WhaleSharePreference.getInstance().getFloatForWhale("host_barrage_gain_coefficient", 1.5f)
        LogTrack.log("BarrageConstants", "getHostBarrageAdjustDb: $db")
        return db
    }
}
