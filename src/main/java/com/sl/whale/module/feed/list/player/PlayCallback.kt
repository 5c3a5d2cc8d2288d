/*
 * Declares the events a feed player reports to its listener: start, progress, seek, pause,
 * buffering with its loading type and scene, completion, error and other player info, each
 * delivered as its own callback.
 */
package com.sl.whale.module.feed.list.player

import com.sl.whale.component.player.LoadingScene
import com.sl.whale.component.player.LoadingType
import com.sl.whale.component.player.PlayerInfoType

interface PlayCallback {

    /**
     * 播放器开始播放
     */
    fun onPlayStart(isRealStart: Boolean)

    /**
     * 播放进度
     */
    fun onProgress(curPosition: Int, progress: Int)

    fun onSeek(positionMs: Long)

    /**
     * 播放器暂停
     */
    fun onPause()

    /**
     * 视频缓冲回调
     */
    fun onLoading(type: LoadingType, loadingScene: LoadingScene, isPlayingLoading: Boolean, currentTime: Long)

    /**
     * 播放完成
     */
    fun onPlayComplete()

    /**
     * 播放错误
     */
    fun onPlayError()

    fun onPlayerInfo(type: PlayerInfoType)
}
