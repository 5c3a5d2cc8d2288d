/*
 * Turns player events into barrage view model updates. For each event it posts a small Runnable to
 * mainHandler, so every status and position change runs on that handler's looper, whatever thread
 * the player calls from. Each Runnable reaches the view model through this callback's viewModel
 * when it runs. Player info events are ignored.
 */
package com.sl.whale.module.feed.barrage.viewmodel

import com.sl.whale.component.player.LoadingScene
import com.sl.whale.component.player.LoadingType
import com.sl.whale.component.player.PlayerInfoType
import com.sl.whale.module.feed.list.player.PlayCallback
import com.selvanix.music.util.ProcessUtil.mainHandler

internal class PlayerCallback(val viewModel: BarrageViewModel) : PlayCallback {

    /**
     * isRealStart is not checked, so every start becomes PLAYING.
     */
    override fun onPlayStart(isRealStart: Boolean) {
        mainHandler.post(PlayStartRunnable(this))
    }

    override fun onPlayError() {
        mainHandler.post(PlayErrorRunnable(this))
    }

    override fun onPlayComplete() {
        mainHandler.post(PlayCompleteRunnable(this))
    }

    /**
     * Only LoadingEnd resumes PLAYING. Every other LoadingType pauses, whatever the scene,
     * isPlayingLoading or currentTime.
     */
    override fun onLoading(type: LoadingType, loadingScene: LoadingScene, isPlayingLoading: Boolean, currentTime: Long) {
        if (type == LoadingType.LoadingEnd) {
            mainHandler.post(LoadingEndPlayingRunnable(this))
        } else {
            mainHandler.post(LoadingStartPauseRunnable(this))
        }
    }

    override fun onPlayerInfo(type: PlayerInfoType) {
    }

    override fun onProgress(curPosition: Int, progress: Int) {
        mainHandler.post(ProgressUpdateRunnable(this, curPosition))
    }

    override fun onPause() {
        mainHandler.post(PausePauseRunnable(this))
    }

    override fun onSeek(positionMs: Long) {
        mainHandler.post(SeekRunnable(this, positionMs))
    }
}
