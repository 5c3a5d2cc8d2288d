package com.sl.whale.module.feed.barrage.viewmodel

import com.sl.whale.module.feed.barrage.model.BarrageState
import com.sl.whale.module.feed.barrage.model.VoiceBarrage

/**
 * Keeps, for one work, the voice barrages the server gave and those whose voice is being
 * downloaded, and watches the data source: when playback ends, the downloading marks are dropped
 * (their downloads are cancelled with the work).
 */
class BarrageOperationDefaultsHolder : BarrageDataSource.Observer {

    private val barrages = LinkedHashMap<String, VoiceBarrage>()
    private val downloading = LinkedHashMap<String, VoiceBarrage>()

    @Synchronized
    fun addBarrage(voiceBarrage: VoiceBarrage) {
        barrages[voiceBarrage.barrageId()] = voiceBarrage
    }

    @Synchronized
    fun markDownloading(voiceBarrage: VoiceBarrage) {
        downloading[voiceBarrage.barrageId()] = voiceBarrage
    }

    @Synchronized
    fun clearBarrages() {
        barrages.clear()
    }

    @Synchronized
    fun clearDownloading() {
        downloading.clear()
    }

    @Synchronized
    fun isDownloading(voiceBarrage: VoiceBarrage): Boolean = downloading.containsKey(voiceBarrage.barrageId())

    @Synchronized
    fun barrageCount(): Int = barrages.size

    override fun onBarrageStatusChange(barrageState: BarrageState) {
        if (barrageState.playStatus == BarrageState.PlayStatus.END) {
            clearDownloading()
        }
    }
}
