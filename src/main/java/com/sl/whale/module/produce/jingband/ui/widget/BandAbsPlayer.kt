/*
 * Replays recorded band tracks against a clock. setRecordModel stores a record and calls refresh,
 * which clears every track's played flag, resets the view and starts its beat animation. Each
 * playTracks call then lights on the view the earliest pending tracks that share one time, at most
 * two per call.
 */
package com.sl.whale.module.produce.jingband.ui.widget

import com.sl.whale.module.produce.jingband.ui.model.BandAbsRecordItemModel
import com.sl.whale.module.produce.jingband.ui.model.BandAbsRecordModel

class BandAbsPlayer {

    private var recordModel: BandAbsRecordModel? = null
    private var view: BandAbsView? = null
    /**
     * Holds the tracks lit by the previous playTracks call, so the same track is not sent to the
     * view twice in a row.
     */
    private val playedTracks = ArrayList<BandAbsRecordItemModel>(2)


    fun setBandView(bandView: BandAbsView?) {
        this.view = bandView
    }

    fun setRecordModel(model: BandAbsRecordModel?) {
        this.recordModel = model

        refresh()
    }

    fun refresh() {
        recordModel?.tracks?.forEach {
            it.isPlayed = false
        }

        view?.reset()
        // If bpm is null or 0, the view stays reset and no animation starts. Otherwise time_offset
        // (0 when null) is divided by it in Long arithmetic, e.g. 1000 / 120 = 8.
        val duration = recordModel?.bpm
        if (duration == null || duration == 0) {
            return
        }
        val timeOffset = recordModel?.time_offset ?: 0L

        view?.playBeatAnimation(timeOffset / duration, true)

    }


    fun playTracks(time: Long) {
        val pendingTracks = collectPendingTracks(time)

        for (track in pendingTracks) {
            if (!playedTracks.contains(track)) {
                track.isPlayed = true
                view?.validLevel(track.group?.toString(), track.level?.toString())
            }
        }

        playedTracks.clear()
        playedTracks.addAll(pendingTracks)

    }

    private fun collectPendingTracks(time: Long): ArrayList<BandAbsRecordItemModel> {
        val collectedList = ArrayList<BandAbsRecordItemModel>(2)
        val allTracks = recordModel?.tracks ?: return collectedList

        for (track in allTracks) {
            val trackTime = track.time ?: 0L

            // Example: tracks at 100, 100 and 200 with time 150 collect the first two. At time 250
            // only the 200 track is still unplayed.
            if (!track.isPlayed && time > trackTime) {

                if (collectedList.size == 0) {
                    collectedList.add(track)
                } else if (collectedList[0].time == track.time) {
                    collectedList.add(track)
                }

                if (collectedList.size == 2) {
                    return collectedList
                }
            }
        }

        return collectedList
    }
}
