/*
 * Counts how many tracked voice barrages were shown successfully or failed during playback, then
 * commits one tracking event with the totals. addVoiceBarrage puts a barrage into the state map as
 * UNKNOWN, and markDownloading may move it to DOWNLOADING. updateBarrageState then sets SUCCESS or
 * FAILED on barrages whose time window covers the playhead. Only barrages that are both in the map
 * and in the list last pushed through onVoiceBarrageChange are checked. reportShowStats tallies
 * the map. Every method except clear takes lock.
 */
package com.sl.whale.module.feed.barrage.viewmodel

import android.text.TextUtils

import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.feed.barrage.model.BarrageShowState
import com.sl.whale.module.feed.barrage.model.VoiceBarrage
import com.sl.whale.module.profile.util.UserManager

import java.util.HashMap
import java.util.Vector

/**
 * 弹幕展示埋点
 */
class BarrageShowTracker : BarrageDataSource.Observer {

    /**
     * 记录弹幕展示状态 key = commentId ，value = 展示状态
     */
    private val barrageShowStateMap = HashMap<Long, BarrageShowState>()

    /**
     * 当前弹幕列表
     */
    private val currentBarrageList = Vector<VoiceBarrage>()

    /**
     * 共享变量锁
     */
    private val lock = Any()

    /**
     * 服务埋点相关
     */
    private var productId: String? = null

    /**
     * Whether the current user's uid equals the barrage's product user id; set together with
     * productId.
     */
    private var isSelf: Boolean = false


    override fun onVoiceBarrageChange(voiceBarrages: List<VoiceBarrage>) {
        synchronized(lock) {
            currentBarrageList.clear()
            currentBarrageList.addAll(voiceBarrages)
        }
    }

    /**
     * 添加要跟踪的评论
     */
    fun addVoiceBarrage(voiceBarrage: VoiceBarrage) {
        synchronized(lock) {
            // A repeated commentId resets that entry to UNKNOWN rather than adding a second entry.
            barrageShowStateMap[voiceBarrage.commentId] = BarrageShowState.UNKNOWN
            // The first barrage that supplies a productId fixes productId and isSelf; later
            // barrages do not change them.
            if (productId.isNullOrEmpty()) {
                productId = voiceBarrage.mProductId
                isSelf = TextUtils.equals(UserManager.instance.uid, voiceBarrage.mProductUserId)
            }
        }
    }

    /**
     * 标记开始下载
     */
    fun markDownloading(voiceBarrage: VoiceBarrage) {
        synchronized(lock) {
            barrageShowStateMap[voiceBarrage.commentId] = BarrageShowState.DOWNLOADING
        }
    }

    /**
     *  更新弹幕状态
     */
    fun updateBarrageState(time: Int) {
        synchronized(lock) {
            currentBarrageList.forEach {
                // Barrages never passed to addVoiceBarrage are skipped here and never counted.
                if (barrageShowStateMap.containsKey(it.commentId)) {
                    val startTime = it.getStartTime()
                    val endTime = it.endTime
                    // The window is inclusive at both ends; with start 1000 and end 3000, a time
                    // of 3000 still counts.
                    if (startTime <= time && endTime >= time) {
                        // A later call can overwrite an earlier result, so the last evaluation
                        // inside the window wins.
                        if (it.isValid) {
                            barrageShowStateMap[it.commentId] = BarrageShowState.SUCCESS
                        } else {
                            barrageShowStateMap[it.commentId] = BarrageShowState.FAILED
                        }
                    }
                }
            }
        }
    }

    /**
     * 上报弹幕的总数，成功数，失败数
     */
    fun reportShowStats() {
        synchronized(lock) {
            // Nothing is committed when no barrage has been tracked.
            if (barrageShowStateMap.size > 0) {
                var successCount = 0
                var failedCount = 0
                barrageShowStateMap.values.forEach {
                    when (it) {
                        BarrageShowState.SUCCESS -> successCount++
                        BarrageShowState.FAILED -> failedCount++
                        else -> {
                        }
                    }
                }
                val map = HashMap<String, Any?>()
                // UNKNOWN and DOWNLOADING entries are left out; for example, with 5 tracked, 2
                // successes and 1 failure, totalCount is 3.
                map["totalCount"] = successCount + failedCount
                map["successCount"] = successCount
                map["failedCount"] = failedCount
                map["isSelf"] = isSelf
                map["videoId"] = productId ?: ""
                UtTrackHelper.commitTrack("视频播放页", "弹幕展示成功失败数", map)
            }
        }
    }

    /**
     * Empties both collections; productId and isSelf keep their values.
     */
    fun clear() {
        barrageShowStateMap.clear()
        currentBarrageList.clear()
    }

}
