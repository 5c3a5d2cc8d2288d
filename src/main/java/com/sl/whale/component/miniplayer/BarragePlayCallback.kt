/*
 * Turns player events into barrage playback state. Each event is posted to the main handler. The
 * posted task then sets a PlayStatus on the current data source of the BarrageSync, or pushes a
 * play time through syncBarrageTime. The data source is read when the task runs, not when the
 * event arrives. So an event goes to whichever source is attached at that moment, and is dropped
 * if none is attached.
 */
package com.sl.whale.component.miniplayer

import com.sl.whale.component.player.LoadingScene
import com.sl.whale.component.player.LoadingType
import com.sl.whale.component.player.PlayerInfoType
import com.sl.whale.module.feed.barrage.model.BarrageState
import com.sl.whale.module.feed.list.player.PlayCallback
import com.selvanix.music.util.ProcessUtil

internal class BarragePlayCallback(val barrageSync: BarrageSync) : PlayCallback {

    override fun onPlayStart(isRealStart: Boolean) {
        ProcessUtil.mainHandler.post {
            barrageSync.dataSource?.setPlayStatus(BarrageState.PlayStatus.PLAYING)
        }
    }

    override fun onPlayError() {
        ProcessUtil.mainHandler.post {
            barrageSync.dataSource?.setPlayStatus(BarrageState.PlayStatus.ERROR)
        }
    }

    override fun onPlayComplete() {
        ProcessUtil.mainHandler.post {
            barrageSync.dataSource?.setPlayStatus(BarrageState.PlayStatus.END)
        }
    }

    /**
     * Only LoadingEnd reports PLAYING; every other LoadingType reports PAUSE.
     */
    override fun onLoading(type: LoadingType, loadingScene: LoadingScene, isPlayingLoading: Boolean, currentTime: Long) {
        if (type == LoadingType.LoadingEnd) {
            ProcessUtil.mainHandler.post {
                barrageSync.dataSource?.setPlayStatus(BarrageState.PlayStatus.PLAYING)
            }
        } else {
            ProcessUtil.mainHandler.post {
                barrageSync.dataSource?.setPlayStatus(BarrageState.PlayStatus.PAUSE)
            }
        }
    }

    override fun onPlayerInfo(type: PlayerInfoType) {
    }

    /**
     * Only the position drives barrage timing, and progress is unused. The Int position is widened
     * to Long for syncBarrageTime.
     */
    override fun onProgress(curPosition: Int, progress: Int) {
        ProcessUtil.mainHandler.post {
            barrageSync.syncBarrageTime(curPosition.toLong())
        }
    }

    override fun onPause() {
        ProcessUtil.mainHandler.post {
            barrageSync.dataSource?.setPlayStatus(BarrageState.PlayStatus.PAUSE)
        }
    }

    /**
     * Both steps run in one posted task, so the data source sees SEEK before it receives the new
     * position.
     */
    override fun onSeek(positionMs: Long) {
        ProcessUtil.mainHandler.post {
            barrageSync.dataSource?.setPlayStatus(BarrageState.PlayStatus.SEEK)
            barrageSync.syncBarrageTime(positionMs)
        }
    }
}
