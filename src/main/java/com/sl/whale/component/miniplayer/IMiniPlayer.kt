/*
 * Declares a mini player on top of IPlayerController. It starts and stops one video by id and url,
 * reports whether a given id is the current one, releases itself, and notifies registered
 * callbacks with a time and a video id when playback stops.
 */
package com.sl.whale.component.miniplayer

import com.sl.whale.component.imageplayer.FrameTimeline
import com.sl.whale.component.player.IPlayerController

interface IMiniPlayer : IPlayerController {
    fun registerStopCallback(callback: (time: Long, videoId : String) -> Unit)
    fun unregisterStopCallback(callback: (time: Long, videoId : String) -> Unit)
    fun startPlayMiniVideo(videoId: String?, url : String?, startTime : Int, seekTime : Long, frameTimeline: FrameTimeline?)
    fun isCurrentVideoPlaying(videoId: String?): Boolean
    fun stopPlayMiniVideo()
    fun releaseMiniPlayer()
}
