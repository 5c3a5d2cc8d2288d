/*
 * Drives a WhaleVideoPlayer behind the IPlayerController interface, rendering into a SurfaceView
 * that fills a caller-supplied container. setDataSource stores the URL and start time and builds a
 * fresh player through openPlayer; startPlay, pausePlay, seekTo and the other controls then
 * forward to it. Player events come back through playerCallback and are posted to the main handler
 * as the on*Callback lambdas, except progress, which a java.util.Timer samples every 30 ms. A
 * loadingScene set by seek, replay and audio clip calls tags the next loading start and end report
 * and is cleared when that loading ends.
 */
package com.sl.whale.component.player.impl.whale

import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import com.sl.whale.common.util.ShareUtil
import com.sl.whale.common.util.extension.getMainHandler
import com.sl.whale.component.player.IPlayerController
import com.sl.whale.component.player.LoadingScene
import com.sl.whale.component.player.LoadingStatus
import com.sl.whale.component.player.LoadingType
import com.sl.whale.component.player.PlayerConfig
import com.sl.whale.component.player.PlayerInfoType
import com.sl.whale.module.feed.barrage.BarrageConstants
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.sl.whale.videoengine.player.IAudioClipCallback
import com.sl.whale.videoengine.player.IVideoPlayerCallback
import com.sl.whale.videoengine.player.OnInitializedCallback
import com.sl.whale.videoengine.player.OnStoppedCallback
import com.sl.whale.videoengine.player.WhaleVideoPlayer
import com.selvanix.music.util.FileUtil
import com.selvanix.music.util.logtrack.LogTrack
import java.io.File
import java.util.Timer
import java.util.TimerTask

/**
 * Whale 播放器控制器
 */
open class WhalePlayerController : IPlayerController {

    /**
     * Replaces whatever the container held with a new SurfaceView sized MATCH_PARENT in both
     * directions, so a second call discards the previous surface view.
     */
    override fun setPlayerContainerView(containerView: ViewGroup) {
        LogTrack.log(TAG, "setPlayerContainerView")
        surfaceView = SurfaceView(containerView.context)
        surfaceView?.holder?.addCallback(surfaceCallback)

        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        containerView.removeAllViews()
        containerView.addView(surfaceView, params)
        surfaceView?.visibility = View.VISIBLE
    }

    /**
     * surfaceCreated only logs, so the player first receives the surface on the first
     * surfaceChanged. That call goes to onSurfaceCreated and sets surfaceReady; later size changes
     * resize the render area and call onSurfaceChanged only while playback is not running.
     */
    private var surfaceCallback =
        object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder?) {
                LogTrack.log(TAG, "surfaceCreated")
            }

            override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
                LogTrack.log(TAG, "surfaceChanged format:$format width:$width height:$height")
                if (surfaceReady) {
                    player?.resetRenderSize(0, 0, width, height)
                    if (player == null || !player!!.isPlaying()) {
                        player?.onSurfaceChanged(holder?.surface, width, height)
                    }
                } else {
                    player?.onSurfaceCreated(holder?.surface, width, height)
                    surfaceReady = true
                }
            }

            // Clearing surfaceReady makes the next surfaceChanged be handled as a fresh creation.
            override fun surfaceDestroyed(holder: SurfaceHolder?) {
                LogTrack.log(TAG, "surfaceDestroyed")
                surfaceReady = false
                player?.onSurfaceDestroyed(holder?.surface)
            }
        }

    /**
     * startTime is in milliseconds: it is passed to init as a Long and divided by 1000 in replay.
     * Each call builds a new player through openPlayer.
     */
    override fun setDataSource(videoId: String, url: String, startTime: Int) {
        LogTrack.log(TAG, "setDataSource videoId:$videoId url:$url startTime:$startTime")
        this.videoUrl = url
        this.startTime = startTime
        openPlayer()
    }

    override fun setPositionFrequency(frequency: Int) {
        LogTrack.log(TAG, "setPositionFrequency:$frequency")
    }

    /**
     * Positions arrive in milliseconds and the player takes seconds, so 2500 becomes 2.5f. Tagging
     * SeekDrag makes the loading this seek causes be reported as a drag, or as SeekDragCache when
     * the status is SeekHitCache.
     */
    override fun seekTo(position: Int) {
        LogTrack.log(TAG, "seekTo position:$position")
        loadingScene = LoadingScene.SeekDrag
        player?.seekTo(position / 1000f)
    }

    /**
     * Reports a non-real start right away with a speed of -1.0, unlike realStartPlay, which
     * reports true with a measured cache speed on the main thread.
     */
    override fun resumePlay() {
        LogTrack.log(TAG, "resumePlay")
        player?.play()
        onPlayStartCallback?.invoke(false, -1.0)
    }

    override fun setLoop(isLoop: Boolean) {
        LogTrack.log(TAG, "setLoop:" + isLoop)
        loop = isLoop
    }

    override fun setMute(mute: Boolean) {
        player?.mute(mute)
    }

    /**
     * getPlayProgress is in seconds and is scaled to milliseconds, so 1.234f gives 1234. The
     * result is 0 when no player exists.
     */
    override val currentPosition: Int get() {
        return player?.let { (it.getPlayProgress() * 1000).toInt() } ?: 0
    }


    override fun isPlaying(): Boolean {
        return player?.isPlaying() ?: false
    }

    /**
     * Each call creates a new Timer whose first tick comes after 500 ms.
     */
    override fun startPlay() {
        LogTrack.log(TAG, "startPlay")
        player?.play()
        startPositionTimer()
    }

    /**
     * The position timer is cancelled before stop, so no ticks read progress while the player
     * shuts down.
     */
    override fun stopPlay() {
        LogTrack.log(TAG, "stopPlay")
        stopPositionTimer()
        player?.stop(object : OnStoppedCallback {
            override fun onStopped() {
                LogTrack.log(TAG, "正常断开...")
            }

            // Only the sizes of the three lists are logged, not their values.
            override fun getstaticsData(
                beginOpen: Long,
                successOpen: Float,
                firstScreenTimeMills: Float,
                failOpen: Float,
                failOpenType: Int,
                duration: Float,
                retryOpen: MutableList<Double>,
                videoQueueFull: MutableList<Double>,
                videoQueueEmpty: MutableList<Double>
            ) {
                val statisticsMsg = String.format("statisticsCallbackFromNative[beginOpen:%d, " + "successOpen:%.2f, firstScreenTimeMills:%.2f, " + "failOpen:%.2f," + "failOpenType:%d, duration:%.2f, retryOpen:%d, videoQueueFullSize: %d, videoQueueEmpty Size:%d]",
                    beginOpen,
                    successOpen,
                    firstScreenTimeMills,
                    failOpen,
                    failOpenType,
                    duration,
                    retryOpen.size,
                    videoQueueFull.size,
                    videoQueueEmpty.size)
                LogTrack.log(TAG, statisticsMsg)
            }

        })
    }

    /**
     * The position timer keeps running while paused, but its task does nothing unless the player
     * reports that it is playing.
     */
    override fun pausePlay() {
        LogTrack.log(TAG, "pausePlay")
        player?.pause()
        onPauseCallback?.invoke()
    }

    /**
     * Seeks back to the start time given to setDataSource, not to zero, and tags the loading as
     * SeekLoop. play is called again only if the player still reports that it is playing.
     */
    override fun replay() {
        LogTrack.log(TAG, "replay")
        loadingScene = LoadingScene.SeekLoop
        player?.seekTo(startTime / 1000f)
        if (isPlaying()) {
            player?.play()
        }
    }

    /**
     * Release consists only of stopping playback and the position timer.
     */
    override fun release() {
        LogTrack.log(TAG, "release")
        stopPlay()
    }

    /**
     * The task runs on the Timer's own thread, so onPositionUpdated and onProgressCallback are
     * invoked there and are not posted to the main handler. Nothing is reported until
     * totalDuration is positive, that is, until viewStreamMetaCallback has supplied a duration.
     */
    private fun startPositionTimer() {
        positionTimer = Timer()
        positionTask = object : TimerTask() {
            override fun run() {
                if (player != null && player!!.isPlaying()) {
                    positionMs += 30
                    playPositionSec = player?.getPlayProgress() ?: 0f
                    positionMs = 0
                    if (totalDuration > 0) {
                        onPositionUpdated((playPositionSec * 1000).toLong())
                        onProgressCallback?.invoke((playPositionSec * 1000).toInt())
                    }
                }
            }
        }
        // Schedule: first run after 500 ms, then every 30 ms.
        positionTimer?.schedule(positionTask, 500, 30)
    }

    // Hook for subclasses, called with the current play position in milliseconds
    open fun onPositionUpdated(positionMs: Long) {

    }

    private fun stopPositionTimer() {
        positionTask?.cancel()
        positionTimer?.cancel()
    }

    /**
     * Holds only the latest timer; stopPositionTimer cancels this one and positionTask.
     */
    private var positionTimer: Timer? = null
    private var positionMs = 0L
    private var positionTask: TimerTask? = null
    /**
     * Last sampled play position in seconds, converted to milliseconds for the listeners; 3.2f is
     * reported as 3200.
     */
    private var playPositionSec = 0f
    private var loop = false
    protected var player: WhaleVideoPlayer? = null
    protected var videoUrl: String? = null
    protected var startTime: Int = 0
    /**
     * Reset by openPlayer and set by realStartPlay. Loading events pass it on as isRealPlay so
     * listeners can tell buffering before the first real start from buffering during playback.
     */
    private var playStarted = false
    /**
     * Milliseconds, written only by viewStreamMetaCallback; a duration of 12.5f seconds gives
     * 12500.
     */
    final override var totalDuration = 0
        private set
    private var surfaceView: SurfaceView? = null
    // 是否创建了Surface
    private var surfaceReady: Boolean = false

    // 播放器视频加载状态
    private var loadingStatus = LoadingStatus.Normal
    /**
     * Set by seekTo (SeekDrag), replay (SeekLoop) and audio clip start or resume (SeekComment). It
     * is cleared on the main thread after a loading end has been reported.
     */
    private var loadingScene: LoadingScene? = null

    /**
     * Most of these methods post their listener call to the main handler. Values such as the cache
     * speed, the time and playStarted are captured first, so the report reflects the moment the
     * event arrived rather than the moment the post runs.
     */
    private val playerCallback = object : IVideoPlayerCallback {
        override fun realStartPlay() {
            // Each event queries getCacheDownloadSpeed with its own argument. A missing player
            // gives 0.0.
            val cacheSpeed = player?.getCacheDownloadSpeed(0)?.toDouble() ?: 0.0
            LogTrack.log(TAG, "xcache realStartPlay cacheSpeed:$cacheSpeed")
            playStarted = true
            getMainHandler().post {
                onPlayStartCallback?.invoke(true, cacheSpeed)
            }
        }

        override fun firstFrameDisplayed() {
            val cacheSpeed = player?.getCacheDownloadSpeed(1)?.toDouble() ?: 0.0
            LogTrack.log(TAG, "xcache firstFrameDisplayed cacheSpeed:$cacheSpeed")
            getMainHandler().post {
                onPlayerInfoCallback?.invoke(PlayerInfoType.FirstFrame, cacheSpeed)
            }
        }

        // Stores the status code as a LoadingStatus, which getLoadingScene reads when the callback
        // runs to choose the reported scene.
        override fun showLoadingDialog(status: Int) {
            LogTrack.log(TAG, "showLoadingDialog status:$status")
            loadingStatus = LoadingStatus.fromCode(status)
            val time = System.currentTimeMillis()
            val start = playStarted
            getMainHandler().post {
                onLoadingCallback?.invoke(LoadingType.LoadingStart, getLoadingScene(), start, -1.0, time)
            }
        }

        override fun hideLoadingDialog() {
            val cacheSpeed = player?.getCacheDownloadSpeed(2)?.toDouble() ?: 0.0
            LogTrack.log(TAG, "xcache hideLoadingDialog cacheSpeed:$cacheSpeed")
            val time = System.currentTimeMillis()
            val start = playStarted
            getMainHandler().post {
                // The scene is cleared after the end report, so a later loading with no new seek
                // or clip is reported as Normal.
                onLoadingCallback?.invoke(LoadingType.LoadingEnd, getLoadingScene(), start, cacheSpeed, time)
                loadingScene = null
            }
        }

        override fun onCompletion() {
            LogTrack.log(TAG, "onCompletion")
            getMainHandler().post {
                onPlayCompleteCallback?.invoke()
            }
        }

        // Only the duration is stored; the player reports it in seconds and it is kept in
        // milliseconds.
        override fun viewStreamMetaCallback(width: Int, height: Int, duration: Float) {
            LogTrack.log(TAG, "viewStreamMetaCallback width:$width height:$height duration:$duration")
            if (width > 0 && height > 0) {
                if (surfaceView?.parent == null) {

                }
            }
            totalDuration = (duration * 1000).toInt()
        }

        override fun videoDecodeException() {
            LogTrack.log(TAG, "videoDecodeException")
        }

        override fun onInitializedFromNative(initCode: Int) {
            LogTrack.log(TAG, "onInitializedFromNative initCode:$initCode")
        }

        // Only the position is forwarded; the offset is dropped.
        override fun onSeek(positionMs: Long, offset: Long) {
            getMainHandler().post {
                onSeekCallback?.invoke(positionMs)
            }
        }

        override fun onReadPosition(progressMs: Long, bufferedDurationMs: Long) {

        }

        override fun onCacheAvailable(cacheFile: File?, url: String?, percentsAvailable: Int) {
        }

        override fun statisticsCallbackFromNative(
            beginOpen: Long,
            successOpen: Float,
            firstScreenTimeMills: Float,
            failOpen: Float,
            failOpenType: Int,
            videoDuration: Float,
            retryOpen: MutableList<Double>?,
            videoQueueFull: MutableList<Double>?,
            videoQueueEmpty: MutableList<Double>?
        ) {

        }

    }

    /**
     * setCallback runs before init so that events raised during initialisation reach
     * playerCallback. The cache flag reads the preference "remote_videocache_enable" with a
     * default of 1, so caching is on unless the stored value is something other than 1.
     */
    protected fun openPlayer() {
        playStarted = false
        player = object : WhaleVideoPlayer() {}
        val cacheEnable =
            WhaleSharePreference.getInstance().getIntForWhale("remote_videocache_enable", 1) == 1
        player?.setCacheEnabled(cacheEnable)
        player?.setCallback(playerCallback)
        player?.init(
            videoUrl,
            startTime.toLong(),
            intArrayOf(1250000, 1750000, 2000000),
            64 * 800,
            true,
            0.1f,
            0.3f,
            BarrageConstants.getAllBarrageAdjustDb(),
            BarrageConstants.getHostBarrageAdjustDb(),
            0f,
            object : OnInitializedCallback {
                override fun onInitialized(
                    status: OnInitializedCallback.OnInitialStatus?,
                    initCode: Int,
                    extraCode: Int,
                    extraMsg: String
                ) {
                    LogTrack.debug(
                        "problem",
                        "init onInitialized called onInitialStatus:" + status + " initCode:" + initCode + " extraCode:" + extraCode + " extraMsg:" + extraMsg
                    )
                    // Only CONNECT_FAILED with an initCode other than -2 reaches
                    // onPlayErrorCallback, posted to the main thread with the cache speed,
                    // extraCode and extraMsg. Every other status is only logged.
                    when (status) {
                        OnInitializedCallback.OnInitialStatus.CONNECT_FAILED -> {
                            if (initCode != -2) {
                                val cacheSpeed = player?.getCacheDownloadSpeed(3)?.toDouble() ?: 0.0
                                LogTrack.log(TAG, "xcache play error cacheSpeed:$cacheSpeed")
                                getMainHandler().post {
                                    onPlayErrorCallback?.invoke(initCode, cacheSpeed, extraCode, extraMsg)
                                }
                            }
                        }
                        else -> {
                        }
                    }
                }
            })
        // The pre-cache length is applied from PlayerConfig each time a player is built, so a
        // value set earlier through preCachedSeconds does not carry over to a new player.
        player?.setPreCacheSeconds(PlayerConfig.preCachedSeconds)
    }

    /**
     * Returns Normal when the status is Normal or no scene is set. With SeekHitCache the scene is
     * mapped to its cache variant; for example, SeekLoop becomes SeekLoopCache, and any other
     * scene becomes Normal. Any other non-Normal status returns the stored scene unchanged.
     */
    private fun getLoadingScene(): LoadingScene {

        return if (loadingStatus != LoadingStatus.Normal && loadingScene != null) {
            when (loadingStatus) {
                LoadingStatus.SeekHitCache -> {
                    when (loadingScene) {
                        LoadingScene.SeekLoop -> LoadingScene.SeekLoopCache
                        LoadingScene.SeekDrag -> LoadingScene.SeekDragCache
                        LoadingScene.SeekComment -> LoadingScene.SeekCommentCache
                        else -> LoadingScene.Normal
                    }
                } else -> {
                    loadingScene!!
                }
            }
        } else {
            LoadingScene.Normal
        }
    }

    companion object {
        private const val TAG = "WhalePlayerController"
    }

    /**
     * Listener slots assigned by the owner; a null slot simply means that event is not reported.
     */
    override var onPlayStartCallback: ((real: Boolean, cacheSpeed: Double) -> Any?)? = null
    override var onPlayErrorCallback: ((errorCode: Int, cacheSpeed: Double, initCode: Int, errorMsg: String) -> Any?)? =
        null
    override var onPlayCompleteCallback: (() -> Any?)? = null
    override var onLoadingCallback: ((type: LoadingType, scene: LoadingScene, isRealPlay: Boolean, cacheSpeed: Double, time: Long) -> Any?)? =
        null
    override var onPlayerInfoCallback: ((type: PlayerInfoType, cacheSpeed: Double) -> Any?)? = null
    override var onProgressCallback: ((progress: Int) -> Any?)? = null
    override var onPauseCallback: (() -> Any?)? = null
    override var onRenderingViewMinPlayCallback: (() -> Any?)? = null
    override var onSeekCallback: ((progressMs: Long) -> Any?)? = null

    override fun moveAudioTrack(audioMoveTimeMills: Int, id: Int) {
        player?.moveAudioTrack(audioMoveTimeMills, id)

    }

    override fun stopPlayAudioClip(id: Int) {
        player?.stopAudioClip(id)

    }

    /**
     * The string id is converted to an Int with ShareUtil.parseIntOrZero before being passed to
     * the player.
     */
    override fun pauseAudioClip(id: String) {
        player?.pauseAudioClip(ShareUtil.parseIntOrZero(id))
    }

    /**
     * Resuming a clip tags the next loading as SeekComment, the same as starting one.
     */
    override fun resumeAudioClip(id: String) {
        loadingScene = LoadingScene.SeekComment
        player?.resumeAudioClip(ShareUtil.parseIntOrZero(id))
    }

    override fun setAudioClipCallback(callBack: IAudioClipCallback) {
        player?.setAudioClipCallback(callBack)
    }

    /**
     * The interface passes isSolo before isSelf, and startAudioClip takes them the other way
     * round, so they are swapped when forwarded.
     */
    override fun startPlayAudioClip(
        path: String, id: Int, startTimeMs: Int, durationInTimeMills: Int, isSolo: Boolean, isSelf: Int
    ) {
        loadingScene = LoadingScene.SeekComment
        player?.startAudioClip(path, id, startTimeMs, durationInTimeMills, isSelf, isSolo)
    }

    override fun startPlayAudioClip(
        path: String, id: Int, startTimeMs: Int, durationInTimeMills: Int, vocalGain: Float, isSolo: Boolean
    ) {
        loadingScene = LoadingScene.SeekComment
        player?.startAudioClipWithGain(path, id, startTimeMs, durationInTimeMills, vocalGain, isSolo)
    }

    override fun startPlayAudioClip(
        path: String, id: Int, startTimeMs: Int, alignTimeMs: Int, durationInTimeMills: Int, vocalGain: Float, isSolo: Boolean
    ) {
        loadingScene = LoadingScene.SeekComment
        player?.startAudioClipAligned(path, id, startTimeMs, alignTimeMs, durationInTimeMills, vocalGain, isSolo)
    }

    override fun addAudioClip(
        path: String, id: Int, startTimeMs: Int, durationInTimeMills: Int, vocalGain: Float, isSelf: Int
    ) {
        player?.addAudioClip(path, id, startTimeMs, durationInTimeMills, vocalGain, isSelf)
    }

    override fun muteAudioClip(id: Int) {
        player?.muteAudioClip(id)
    }

    override fun unMuteAudioClip(id: Int) {
        player?.unmuteAudioClip(id)
    }

    override fun startDetectAudioVolume() {
        player?.startDetectAudioVolume()
    }

    /**
     * Returns 1f when no player exists.
     */
    override fun stopDetectAudioVolume(): Float {
        return player?.stopDetectAudioVolume() ?: 1f
    }

    /**
     * Returns an empty string when there is no player or when FileUtil.exists reports that the
     * path the player gives does not exist.
     */
    override val cachedFilePath: String get() {
        var path = player?.getCacheFilePath() ?: ""
        val exists = FileUtil.exists(path)
        LogTrack.log(TAG, "getCachedFilePath: $exists, $path")
        if (!exists) {
            path = ""
        }
        return path
    }

    /**
     * Each cache getter below falls back to 0 or false when no player has been built yet.
     */
    override val sourceLength: Long get() {
        return player?.getSourceLength() ?: 0
    }

    override val cacheStartPercent: Float get() {
        return player?.getCacheStartPercent() ?: 0f
    }

    override val cachedAvailablePercent: Float get() {
        return player?.getCachePercent() ?: 0f
    }

    /**
     * Reads and writes go straight to the current player. With no player, a write is dropped and a
     * read gives 0f.
     */
    override var preCachedSeconds: Float
        get() = player?.getPreCacheSeconds() ?: 0f
        set(seconds) {
            player?.setPreCacheSeconds(seconds)
        }

    override val videoCacheEnabled: Boolean get() {
        return player?.isCacheEnabled() ?: false
    }

    override val isCachedFile: Boolean get() {
        return player?.isFullyCached() ?: false
    }

    override val isUseProxyCache: Boolean get() {
        return player?.hasUrlChanged() ?: false
    }

    override val isResponseUseCache: Boolean get() {
        return player?.isCached() ?: false
    }
}
