/*
 * Turns BarrageState snapshots from the BarrageDataSource observer callbacks into LiveData values
 * for the UI. onBarrageStatusChange compares each status with its cached private copy and posts
 * only when it changed, so each observer sees one update per transition. playTime is updated both
 * from snapshots and from onPlayTimeChange. LiveData.setValue must run on the main thread, so both
 * callbacks are expected there.
 */
package com.sl.whale.module.feed.barrage.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.module.feed.barrage.model.BarrageState
import com.selvanix.music.ktx.core.KtxContext

/**
 * Package: com.sl.whale.module.feed.barrage.viewmodel
 *
 */
open class BarragePlayerViewModel : KtxContext(), BarrageDataSource.Observer {

    var playTime = 0L

    private var playStatus = BarrageState.PlayStatus.NONE

    private var muteStatus = BarrageState.MuteStatus.UNMUTE

    private var barragePlayStatus = BarrageState.BarragePlayStatus.NONE

    private var viewStatus = BarrageState.ViewStatus.NONE

    private var enableStatus = BarrageState.EnableStatus.NONE

    /**
     * 音/视频播放状态
     */
    val playStatusData = MutableLiveData<BarrageState.PlayStatus>()

    /**
     * 弹幕播放音频状态
     */
    val barrageAudibleData = MutableLiveData<Boolean>()

    /**
     * 弹幕评论展示状态
     */
    val openData = MutableLiveData<Boolean>()

    /**
     * 弹幕总开关
     */
    val enableData = MutableLiveData<Boolean>()

    override fun onBarrageStatusChange(barrageState: BarrageState) {
        // Time is only taken while PLAYING or SEEK; in any other state the last known playTime is
        // kept.
        if (barrageState.playStatus == BarrageState.PlayStatus.PLAYING || barrageState.playStatus == BarrageState.PlayStatus.SEEK) {
            playTime = barrageState.currentPlayTime
        }

        if (viewStatus != barrageState.viewStatus) {
            viewStatus = barrageState.viewStatus
            openData.setValue(viewStatus == BarrageState.ViewStatus.OPEN)
        }

        // Audibility depends on two fields, so a change in either recomputes it; for example,
        // UNMUTE with STOP gives false.
        if (muteStatus != barrageState.muteStatus || barragePlayStatus != barrageState.barragePlayStatus) {
            muteStatus = barrageState.muteStatus
            barragePlayStatus = barrageState.barragePlayStatus
            barrageAudibleData.setValue(
                muteStatus == BarrageState.MuteStatus.UNMUTE &&
                        barragePlayStatus != BarrageState.BarragePlayStatus.STOP
            )
        }

        if (enableStatus != barrageState.enableStatus) {
            enableStatus = barrageState.enableStatus
            enableData.setValue(enableStatus == BarrageState.EnableStatus.OPEN)
        }

        // Handled last, and setValue dispatches synchronously, so playStatusData observers already
        // see the other LiveData for this snapshot.
        if (playStatus != barrageState.playStatus) {
            playStatus = barrageState.playStatus
            playStatusData.setValue(playStatus)
        }
    }

    /**
     * Not filtered by play status, unlike the snapshot path above.
     */
    override fun onPlayTimeChange(time: Long) {
        playTime = time
    }

}
