/*
 * Drives playback of one feed session's current item, sending it to the shared mini video player
 * when the item's autoPlay flag is set and to an audio-only proxy player otherwise. play() makes
 * an item current and picks the player, and pause, resume, replay, seek and stop then branch on
 * the same flag through usesMiniPlayer(). State changes are mirrored as FeedStateEvent posts on
 * EventCenter, as caller callbacks and as tracking commits that read and update the current bean's
 * timing fields. Audio focus is requested on play and given up on stop or user pause, and a
 * listener pauses, resumes or stops on focus changes. Comment voice clips are layered onto the
 * playing video through VoicePlayEvent messages, and their progress is reported back over
 * EventCenter2.
 */
package com.sl.whale.module.feed.list.player

import android.content.Context
import android.media.AudioManager
import android.text.TextUtils
import android.widget.FrameLayout
import com.sl.whale.R
import com.sl.whale.common.util.ShareUtil
import com.sl.whale.common.util.TimeHelper
import com.sl.whale.component.appmonitor.BaseMonitor
import com.sl.whale.component.appmonitor.WhaleFeedMonitor
import com.sl.whale.component.appmonitor.WhaleFullLinkMonitor
import com.sl.whale.component.audioplayer.AudioPlayerProxy
import com.sl.whale.component.audioplayer.SimpleAudioPlayer
import com.sl.whale.component.audioplayer.SimplePlayerListener
import com.sl.whale.component.miniplayer.IMiniPlayer
import com.sl.whale.component.miniplayer.MiniPlayerHolder
import com.sl.whale.component.miniplayer.*
import com.sl.whale.component.player.LoadingType
import com.sl.whale.component.player.PlayerConfig
import com.sl.whale.component.player.PlayerInfoType
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.sharepreference.WhaleProductionLocalPathSharedPreference
import com.sl.whale.manager.file.AudioFileManager
import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.module.feed.comment.event.PlaybackProgressEvent
import com.sl.whale.module.feed.comment.event.VoicePlayEvent
import com.sl.whale.module.feed.list.event.FeedStateEvent
import com.sl.whale.module.feed.list.model.FeedPlaybackState
import com.sl.whale.videoengine.player.IAudioClipCallback
import com.ut.mini.UTAnalytics
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.MD5Utils
import com.selvanix.music.util.ProcessUtil
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.util.HashMap
import kotlin.math.roundToInt

/**
 * EN: FeedPlayerController — routes playback between the mini video player (autoPlay)
 *     and the AudioPlayerProxy (audio-only), and reports play state and tracking events.
 * CN: FeedPlayerController — 在小窗视频播放器（autoPlay）与 AudioPlayerProxy（仅音频）
 *     之间分发播放，并上报播放状态与埋点事件。
 */
class FeedPlayerController(
    private val sessionId: Long,
    private val videoContainer: FrameLayout
) {

    // Bean of the active playback; set by play(), cleared by stop() or the mini player's stop callback.
    private var currentBean: FeedPlaybackState? = null

    /**
     * Fetched from MiniPlayerHolder on first access, which happens in init; its stop callbacks
     * carry a session id and video id that stopHandler must match before acting.
     */
    private val mVideoPlayer: IMiniPlayer by lazy {
        MiniPlayerHolder.instance
    }

    /**
     * Created on first access and wraps the SimpleAudioPlayer singleton; release2() removes the
     * listener from this proxy and then releases it.
     */
    private val mAudioPlayer: AudioPlayerProxy by lazy {
        AudioPlayerProxy(SimpleAudioPlayer.getInstance())
    }

    /**
     * Bean of the VoicePlayEvent that last started a clip; onCompletion, onProgress and onError
     * compare the clip id against its parsed videoId, and stopHandler posts its end state.
     */
    private var eventBean: FeedPlaybackState? = null

    /** A barrage's voice is playing over the work (its own audio is ducked meanwhile). */
    var barragePlaying = false

    /**
     * EN: IAudioClipCallback — posts clip state of the current comment bean as PlaybackProgressEvent.
     * CN: IAudioClipCallback — 以 PlaybackProgressEvent 发布当前评论音轨的状态。
     */
    private val audioClipCallback = object : IAudioClipCallback {
        override fun onPrepared(id: Int) {

        }

        // Only the clip matching eventBean gets the matching-id post and, if its loop flag is set,
        // a restart through startAudioClipAt with the same url, id, start and duration. That
        // restart is dropped when the current video is not playing.
        override fun onCompletion(id: Int) {
            if (id == ShareUtil.parseIntOrZero(eventBean?.videoId)) {
                EventCenter2.getInstance().post(PlaybackProgressEvent(id.toLong(), 2))
                // Loop the comment clip when requested.
                eventBean?.let { eventBean ->
                    if (eventBean.loop) {
                        startAudioClipAt(
                            eventBean.playUrl,
                            ShareUtil.parseIntOrZero(eventBean.videoId),
                            eventBean.playState,
                            eventBean.totalDuration.toInt(),
                            false,
                            eventBean.errorCount
                        )
                    }
                }
            }
            // Posted for every completed clip id, matched or not, after the branch above.
            EventCenter2.getInstance().post(PlaybackProgressEvent(id.toLong(), 3))
        }

        // Progress of clips other than eventBean's is dropped.
        override fun onProgress(id: Int, progress: Int) {
            if (id == ShareUtil.parseIntOrZero(eventBean?.videoId)) {
                EventCenter2.getInstance().post(PlaybackProgressEvent(id.toLong(), 1, progress))
            }
        }

        // Every clip error is reported to the full-link monitor, whatever its id; only the
        // matching clip also posts a -1 progress event.
        override fun onError(id: Int, code: Int) {
            WhaleFullLinkMonitor.instance.reportError(
                BaseMonitor.format(HashMap<String, Any>()),
                WhaleFullLinkMonitor.FullLinkErrorType.PlayBarrageError,
                "errorCode:$code---barrageId:$id"
            )
            if (id == ShareUtil.parseIntOrZero(eventBean?.videoId)) {
                EventCenter2.getInstance().post(PlaybackProgressEvent(id.toLong(), -1))
            }
        }
    }

    /**
     * EN: Invoked when the mini player stops the current video of this session.
     * CN: 小窗播放器停止本会话当前视频时调用。
     */
    var stopCallback: (() -> Unit)? = null

    /**
     * EN: Invoked with the position the mini player seeked to.
     * CN: 小窗播放器 seek 时以目标位置调用。
     */
    var seekCallback: ((Long) -> Any)? = null

    /**
     * EN: Invoked with true when loading starts, false when loading ends or playback starts.
     * CN: loading 开始时传 true，loading 结束或开始播放时传 false。
     */
    var loadingCallback: ((Boolean) -> Any)? = null

    /**
     * Receives start, error, progress, complete, loading, info, pause and seek notices from the
     * mini player once initPlayerCallbacks() has run; the audio-only listener never calls it.
     */
    var playCallback: PlayCallback? = null

    /**
     * 小窗播放器的停止回调，只处理本会话当前播放的视频。
     */
    private val stopHandler: (Long, String) -> Unit = { seed, videoId ->
        if (seed == sessionId && videoId == currentBean?.videoId) {
            // Only a stop of this session's current video is handled. The steps run in this order
            // because trackCacheInfo and trackPlayEvent read currentBean, which is cleared last.
            stopCallback?.invoke()
            trackCacheInfo()
            trackPlayEvent("player_stop")
            audioManager?.abandonAudioFocus(audioFocusListener)
            // Tells listeners of the last started comment clip that playback ended.
            eventBean?.let {
                EventCenter2.getInstance()
                    .post(PlaybackProgressEvent(it.videoId.toLong(), 2))
            }
            currentBean = null
        }
    }

    /**
     * Null when the service is not an AudioManager; every focus call is then skipped through the
     * safe call.
     */
    private var audioManager: AudioManager? =
        ContextUtil.getContext().getSystemService(Context.AUDIO_SERVICE) as? AudioManager

    /**
     * Runs in declaration order, so stopHandler already exists here, while playerListener,
     * audioFocusListener, pausedByFocus and replayEnabled are declared later and are not touched.
     */
    init {
        // The mini player is put in loop mode for the controller's lifetime.
        mVideoPlayer.setLoop(true)
        mVideoPlayer.registerStopCallback(stopHandler)
        // Subscribes this instance for VoicePlayEvent; release2() is the place that unsubscribes
        // it.
        registerEventBus()
    }

    /** 是否在播放结束后重新播放。 */
    var replayEnabled = true

    /**
     * Listener of the audio-only player.
     */
    private val playerListener = object : SimplePlayerListener {
        override fun onPrepare() {
        }

        override fun onPlaying() {
            currentBean?.let {
                it.totalDuration = mAudioPlayer.position
            }
            // The bean's playState is passed as sourceType of the start event.
            postPlayEvent("WHALE_MIX_START_PLAY", currentBean?.playState ?: 0)
        }

        // When audio ends with an item current, the proxy is stopped and replay2() restarts the
        // item, unless replayEnabled is false.
        override fun onComplete() {
            if (currentBean != null) {
                mAudioPlayer.stop()
                replay2()
            }
        }

        override fun onPause() {
            postPlayEvent("WHALE_MIX_PAUSE_PLAY")
        }

        override fun onStop() {
        }

        override fun onBufferDone() {
        }

        override fun onError(error: Int) {
        }

        override fun onCacheCompleted() {
        }
    }

    private val progressRunnable = object : Runnable {
        override fun run() {
            val duration = mAudioPlayer.duration
            val time = mAudioPlayer.position
            LogTrack.debug("WhaleMixPlayer time:$duration")
            val progress = (duration.toFloat() / time * 100).toInt()
            LogTrack.debug("WhaleMixPlayer progress:$progress")
            postPlayEvent("WHALE_MIX_PLAYING", duration.toInt(), progress)
            // Removing before re-posting keeps a single pending copy, so the event repeats every
            // 100 ms on the main thread. Only startMiniVideo cancels this loop without posting it
            // again.
            ProcessUtil.mainHandler.removeCallbacks(this)
            ProcessUtil.mainHandler.postDelayed(this, 100L)
        }
    }

    /**
     * EN: [audioFocusListener] pauses on transient loss, stops on permanent loss,
     *     resumes on gain if the pause came from a focus loss.
     * CN: [audioFocusListener] 短暂失去焦点时暂停，永久失去时停止，
     *     重新获得焦点且因焦点暂停过时恢复播放。
     */
    private val audioFocusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        when (focusChange) {
            // Ducking is handled like a transient loss: a playing item pauses and is marked
            // pausedByFocus so that a later gain resumes it.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                isPlaying2().takeIf { it }?.let {
                    // Set before doPause so that doPause keeps the focus request and this listener
                    // still hears the later gain.
                    pausedByFocus = true
                    doPause()
                }
            }

            // Resumes only if the pause came from a focus loss and an item is still current; a
            // user pause is never undone here.
            AudioManager.AUDIOFOCUS_GAIN -> {
                if (pausedByFocus) {
                    pausedByFocus = false
                    currentBean?.let {
                        doResume()
                    }
                }
            }

            // Permanent loss stops and clears the item even if a transient loss had already paused
            // it; an item paused by the user is left as is.
            AudioManager.AUDIOFOCUS_LOSS -> {
                if (isPlaying2() || pausedByFocus) {
                    stop()
                    pausedByFocus = false
                }
            }
        }
    }

    /** 焦点是否由系统丢失，用于重新获得焦点时恢复回放。 */
    private var pausedByFocus = false

    /**
     * 暂停当前播放。
     */
    fun pause() {
        doPause()
    }

    /**
     * 继续当前播放。
     */
    fun resume() {
        doResume()
    }

    /**
     * 绑定小窗播放器的回调。
     */
    fun initPlayerCallbacks() {
        bindPlayerCallbacks()
    }

    /**
     * 开始播放；与当前 bean 相同时继续播放。
     */
    fun play(bean: FeedPlaybackState) {
        // Uses FeedPlaybackState's equals; a matching bean only resumes, which skips the start
        // tracking and the timestamp reset.
        if (currentBean == bean) {
            doResume()
        } else {
            // The container is handed to the mini player only while it has no children, so
            // repeated play() calls do not hand it over again.
            if (videoContainer.childCount == 0) {
                mVideoPlayer.setPlayerContainerView(videoContainer)
            }
            // Must come before trackPlayEvent, which returns early on a null currentBean, and
            // before the start calls, because usesMiniPlayer() reads this bean later.
            setCurrentBean(bean)
            trackPlayEvent("player_start")

            // autoPlay selects the mini video player; any other bean is played from its url by the
            // audio proxy.
            if (bean.autoPlay) {
                startMiniVideo(bean)
                miniStartCallback?.invoke()
            } else startAudioPlayback(bean)
        }

        // Focus is requested on every call, on the resume path too, and only after playback has
        // been started.
        audioManager?.requestAudioFocus(
            audioFocusListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )
    }

    /**
     * Chooses the player by the current bean's autoPlay flag; with no current bean it asks the
     * audio proxy.
     */
    fun isPlaying2(): Boolean {
        return if (usesMiniPlayer()) mVideoPlayer.isPlaying() else mAudioPlayer.isPlaying()
    }

    /**
     * 是否存在当前播放对象，没有时控制方法不做处理。
     */
    private fun hasCurrentBean(): Boolean = currentBean != null

    /**
     * Tracks while the bean is still set, then stops both players whatever was active and clears
     * the bean. With no current bean nothing happens, not even a focus release.
     */
    fun stop() {
        if (hasCurrentBean()) {
            trackCacheInfo()
            trackPlayEvent("player_stop")
            audioManager?.abandonAudioFocus(audioFocusListener)
            mVideoPlayer.stopPlay()
            mAudioPlayer.stop()
            currentBean = null
        }
    }

    /**
     * Tracks before pausing so that d_t covers play time up to the pause. Focus is kept when the
     * pause came from a focus loss.
     */
    fun doPause() {
        if (hasCurrentBean()) {
            trackCacheInfo()
            trackPlayEvent("player_pause")
            if (!pausedByFocus) {
                audioManager?.abandonAudioFocus(audioFocusListener)
            }
            if (usesMiniPlayer()) {
                mVideoPlayer.pausePlay()
            } else {
                mAudioPlayer.pause()
            }
        }
    }

    /**
     * For audio, when getProgress() reports 4 the proxy resumes in place; in any other state the
     * bean restarts through startAudioPlayback from its playState offset.
     */
    fun doResume() {
        if (hasCurrentBean()) {
            trackPlayEvent("player_resume")
            if (usesMiniPlayer()) {
                mVideoPlayer.resumePlay()
            } else {
                if (mAudioPlayer.getProgress() == 4) {
                    mAudioPlayer.resume()
                } else {
                    currentBean?.let { startAudioPlayback(it) }
                }
            }
        }
    }

    /**
     * Does nothing when replayEnabled is false or no bean is current.
     */
    fun replay2() {
        if (replayEnabled && hasCurrentBean()) {
            trackPlayEvent("player_replay")
            if (usesMiniPlayer()) {
                mVideoPlayer.replay()
            } else {
                if (mAudioPlayer.getProgress() == 4) {
                    mAudioPlayer.resume()
                } else {
                    currentBean?.let { startAudioPlayback(it) }
                }
            }
            // seekTime is reported as replay_count by buildPlayTrackParams, so a bean starting at
            // 0 reports replay_count 2 after two replays; playbackRate also rises by one each
            // time.
            currentBean?.let {
                it.seekTime += 1
                it.playbackRate += 1
            }
        }
    }

    /**
     * Unlike stop(), this sends no stop tracking and keeps currentBean; afterwards both the proxy
     * and the mini player are released, so later controls reach released players.
     */
    fun release2() {
        if (hasCurrentBean()) {
            mVideoPlayer.stopPlay()
        }
        unregisterEventBus()
        mAudioPlayer.removeListener(playerListener)
        mVideoPlayer.unregisterStopCallback(stopHandler)
        mVideoPlayer.release()
        // 释放 AudioPlayerProxy。
        mAudioPlayer.release()
    }

    /**
     * Records a checkpoint on the bean from the position before the seek to the target, then seeks
     * whichever player autoPlay selects.
     */
    fun seekTo2(mesc: Int) {
        currentBean?.checkpoint(getCurrentPosition2(), mesc.toLong())
        if (usesMiniPlayer()) {
            mVideoPlayer.seekTo(mesc)
        } else {
            mAudioPlayer.seekTo(mesc)
        }
    }

    fun getCurrentPosition2(): Long {
        return if (usesMiniPlayer()) mVideoPlayer.currentPosition.toLong()
        else mAudioPlayer.duration
    }

    /**
     * Played milliseconds from getPlayedDuration, converted by TimeHelper.toSecondsRounded and
     * clamped so that a negative result becomes 0.
     */
    fun getPlayedSeconds(): Float =
        TimeHelper.toSecondsRounded(getPlayedDuration()).toFloat().coerceAtLeast(0f)

    fun getTotalDuration2(): Int {
        return if (usesMiniPlayer()) mVideoPlayer.totalDuration
        else mAudioPlayer.position.toInt()
    }

    /**
     * Builds a FeedStateEvent with sessionId in timestamp and the current videoId, or an empty
     * string, in subtitle, and posts it on EventCenter rather than EventCenter2. Omitted arguments
     * default to 0, 0, false and -1.0.
     */
    private fun postPlayEvent(
        title: String,
        sourceType: Int = 0,
        pageIndex: Int = 0,
        playing: Boolean = false,
        progress: Double = -1.0
    ) {
        val event = FeedStateEvent()
        event.title = title
        event.timestamp = sessionId
        event.subtitle = currentBean?.videoId ?: ""
        event.sourceType = sourceType
        event.pageIndex = pageIndex
        event.isPlaying = playing
        event.progress = progress
        EventCenter.getInstance()
            .post(event)
    }

    /**
     * Same event shape as postPlayEvent, but it carries source and extra text instead of the
     * playing flag; here it is used only for mini player errors.
     */
    private fun postTrackEvent(
        title: String,
        sourceType: Int = 0,
        pageIndex: Int = 0,
        source: String,
        extra: String,
        progress: Double
    ) {
        val event = FeedStateEvent()
        event.title = title
        event.timestamp = sessionId
        event.subtitle = currentBean?.videoId ?: ""
        event.sourceType = sourceType
        event.pageIndex = pageIndex
        event.source = source
        event.extra = extra
        event.progress = progress
        EventCenter.getInstance()
            .post(event)
    }

    /**
     * Cache file path for a streamed item, named by the MD5 of the videoId and resolved through
     * AudioFileManager.
     */
    private fun getCachedPath(forumId: String): String {
        return AudioFileManager.instance.getFilePath(
            MD5Utils.getMD5String(forumId),
            WhaleFileType.FILE_TYPE_NULL
        )
    }

    /**
     * A file counts only if it exists and is not empty; a zero-length file is treated as missing.
     */
    private fun isFileValid(filePath: String): Boolean {
        val file = File(filePath)
        return file.exists() && file.length() > 0
    }

    /**
     * Returns the stored local production path only when it points at a non-empty file. A stored
     * path whose file is gone or empty is removed from preferences, so later calls go straight to
     * streaming.
     */
    private fun getLocalProductionPath(feedKey: String): String? {
        val path = WhaleProductionLocalPathSharedPreference.getInstance().getProductionById(feedKey)
        return path.takeIf {
            if (!it.isNullOrEmpty()) {
                if (isFileValid(it)) {
                    true
                } else {
                    if (!TextUtils.isEmpty(it)) {
                        WhaleProductionLocalPathSharedPreference.getInstance()
                            .removeProductionById(feedKey)
                    }
                    false
                }
            } else false
        }
    }

    /**
     * 判断当前使用的播放器：autoPlay → mini 窗口播放器（视频），其他 → 音轨封装播放器（音频）。
     */
    private fun usesMiniPlayer(): Boolean = currentBean?.autoPlay ?: false

    /**
     * EN: [miniStartCallback] invoked after play() started a mini video.
     * CN: [miniStartCallback] 在 play() 启动小窗视频后调用。
     */
    private var miniStartCallback: (() -> Unit)? = null

    /**
     * EN: [setCurrentBean] — makes the bean current and resets its start and pause times.
     * CN: [setCurrentBean] — 设为当前 bean，并重置开始与暂停时间。
     */
    private fun setCurrentBean(bean: FeedPlaybackState) {
        // startTime is wall-clock milliseconds and is later reported as start_play_timestamp and
        // used to set play_duration_incorrect.
        currentBean = bean
        bean.startTime = System.currentTimeMillis()
        bean.lastPauseTime = 0L
    }

    /**
     * EN: [startAudioPlayback] — plays the bean's audio via AudioPlayerProxy, preferring a valid local file.
     * CN: [startAudioPlayback] — 通过 AudioPlayerProxy 播放音频，优先使用有效的本地文件。
     */
    private fun startAudioPlayback(bean: FeedPlaybackState) {
        // A bean without playUrl is skipped entirely: no player call, no listener and no progress
        // loop.
        val url = bean.playUrl ?: return
        val localPath = getLocalProductionPath(bean.videoId)

        // A positive playState becomes the start offset once, while startPosition is still 0. For
        // example, playState 15000 sets startPosition to 15000 and adds a checkpoint from 0 to
        // 15000, and a later restart leaves both alone.
        if (bean.playState > 0 && bean.startPosition == 0L) {
            bean.startPosition = bean.playState.toLong()
            bean.checkpoint(0L, bean.playState.toLong())
        }

        // A valid local file plays with an empty cache path; otherwise the url streams with the
        // MD5-named cache path.
        if (localPath != null) {
            mAudioPlayer.play(localPath, "", bean.playState)
        } else {
            val cacheUrl = getCachedPath(bean.videoId)
            mAudioPlayer.play(url, cacheUrl, bean.playState)
        }

        // addListener runs on every start, including the restarts from doResume and replay2, and
        // the progress loop is restarted each time.
        mAudioPlayer.addListener(playerListener)
        ProcessUtil.mainHandler.removeCallbacks(progressRunnable)
        ProcessUtil.mainHandler.postDelayed(progressRunnable, 100L)
    }

    /**
     * EN: [startMiniVideo] — starts video playback through IMiniPlayer.
     * CN: [startMiniVideo] — 通过 IMiniPlayer 启动视频播放。
     */
    private fun startMiniVideo(bean: FeedPlaybackState) {
        // Stops the audio progress loop, since the mini player reports progress through its own
        // callback set in bindPlayerCallbacks.
        ProcessUtil.mainHandler.removeCallbacks(progressRunnable)
        // Same one-time start offset rule as in startAudioPlayback.
        if (bean.playState > 0 && bean.startPosition == 0L) {
            bean.startPosition = bean.playState.toLong()
            bean.checkpoint(0L, bean.playState.toLong())
        }
        mVideoPlayer.startPlayMiniVideo(
            bean.videoId,
            bean.playUrl,
            bean.playState,
            sessionId,
            bean.imagePlayer
        )
        // The clip callback is attached after every video start, so comment clip events reach
        // audioClipCallback.
        mVideoPlayer.setAudioClipCallback(audioClipCallback)
    }

    /**
     * EN: [bindPlayerCallbacks] wires IMiniPlayer callbacks → PlayCallback + FeedStateEvent.
     * CN: [bindPlayerCallbacks] 把 IMiniPlayer 回调连接到 PlayCallback + FeedStateEvent。
     */
    private fun bindPlayerCallbacks() {
        // A start clears loading, records the mini player's total duration on the bean, and posts
        // the start event with byUser as its isPlaying flag.
        mVideoPlayer.setOnPlayStartCallback { byUser, progress ->
            currentBean?.let {
                it.totalDuration = mVideoPlayer.totalDuration.toLong()
            }
            loadingCallback?.invoke(false)
            playCallback?.onPlayStart(byUser)
            postPlayEvent(
                "WHALE_MIX_START_PLAY",
                currentBean?.playState ?: 0,
                0,
                byUser,
                progress
            )
        }
        mVideoPlayer.setOnPlayErrorCallback { mainCode, duration, errorCode, errorMessage ->
            playCallback?.onPlayError()
            // Error -1005 also shows the encoding message toast; every error still posts
            // WHALE_MIX_PLAYING_ERROR with the duration in the progress field.
            if (mainCode == -1005) {
                val context = ContextUtil.getContext()
                ToastUtil.showToast(context.getString(R.string.whale_product_encoding))
            }
            postTrackEvent(
                "WHALE_MIX_PLAYING_ERROR",
                currentBean?.playState ?: 0,
                0,
                mainCode.toString(),
                "extraCode:$errorCode, extraMsg:$errorMessage",
                duration
            )
        }
        mVideoPlayer.setOnProgressCallback { position ->
            currentBean?.let { bean ->
                val total = mVideoPlayer.totalDuration
                // Percentage of the part played after the real start position.
                val realPercent = if (total > bean.startPosition && position >= bean.startPosition) {
                    ((position - bean.startPosition).toFloat() / (total - bean.startPosition) * 100).roundToInt()
                } else 0
                // Example: total 100000, startPosition 20000 and position 60000 give 40000 / 80000
                // * 100 = 50. A position before the start, or a total not past it, gives 0.
                playCallback?.onProgress(position, realPercent)
                // The position travels in sourceType and the percentage in pageIndex of the posted
                // event.
                postPlayEvent("WHALE_MIX_PLAYING", position, realPercent)
            }
        }
        // Completion notifies the caller, posts with pageIndex 100, then replay2() restarts the
        // item unless replayEnabled is off.
        mVideoPlayer.setOnPlayCompleteCallback {
            playCallback?.onPlayComplete()
            postPlayEvent("WHALE_MIX_COMPLETE_PLAY", pageIndex = 100)
            replay2()
        }
        // Only loading during auto play is timed. Its start stores the timestamp in
        // lastResumeTime, and any other start stores -1 so that the matching end skips the report.
        mVideoPlayer.setOnLoadingCallback { loadingType, scene, isAutoPlay, progress, timestamp ->
            @Suppress("IMPLICIT_CAST_TO_BOOLEAN")
            if (loadingType == LoadingType.LoadingStart) {
                if (isAutoPlay) {
                    loadingCallback?.invoke(true)
                    currentBean?.lastResumeTime = timestamp
                    trackPlayEvent("player_loading_start")
                } else {
                    currentBean?.lastResumeTime = -1L
                }
                postPlayEvent("WHALE_MIX_VIDEO_LOADING_START")
            } else if (loadingType == LoadingType.LoadingEnd) {
                postPlayEvent("WHALE_MIX_VIDEO_LOADING_END")
                loadingCallback?.invoke(false)
                // The end reports only when a positive start time was stored. loading_time is end
                // minus start, so 1200 then 1950 gives 750, and the same span goes to
                // statPlayCaton with seekTime as text.
                if (isAutoPlay && (currentBean?.lastResumeTime ?: 0L) > 0) {
                    currentBean?.lastSyncTime = timestamp
                    val map = HashMap<String, Any>()
                    map["video_id"] = currentBean?.videoId ?: ""
                    val startTime = currentBean?.lastResumeTime ?: 0L
                    val endTime = currentBean?.lastSyncTime ?: 0L
                    map["loading_time"] = endTime - startTime
                    UtTrackHelper.commitTrack("视频播放页", "视频加载时长", map)
                    val map2 = HashMap<String, Any?>()
                    map2["video_id"] = map["video_id"]!!
                    WhaleFeedMonitor.getInstance.statPlayCaton(
                        map2,
                        currentBean?.seekTime.toString(),
                        BaseApplication.getApplication().networkType,
                        endTime - startTime,
                        progress,
                        scene
                    )
                    trackPlayEvent("player_loading_end")
                }
            }
            // playCallback hears every loading change, timed or not.
            playCallback?.onLoading(loadingType, scene, isAutoPlay, timestamp)
        }
        mVideoPlayer.setOnPlayerInfoCallback { infoType, progress ->
            @Suppress("IMPLICIT_CAST_TO_BOOLEAN")
            if (infoType == PlayerInfoType.FirstFrame) {
                // The first frame also ends loading and posts with pageIndex 100 and the given
                // progress.
                loadingCallback?.invoke(false)
                postPlayEvent("WHALE_MIX_VIDEO_SECOND_FRAME", pageIndex = 100, progress = progress)
            }
            playCallback?.onPlayerInfo(infoType)
        }
        mVideoPlayer.setOnPauseCallback {
            playCallback?.onPause()
            postPlayEvent("WHALE_MIX_PAUSE_PLAY")
        }
        mVideoPlayer.setOnRenderingViewMinPlayCallback {
            postPlayEvent("WHALE_MIX_RENDERING_VIEW_FIRST_FRAME", pageIndex = 100, progress = 0.0)
        }
        // A seek forwards the target to playCallback and seekCallback and tracks it, converted by
        // TimeHelper, as seek_to_position.
        mVideoPlayer.setOnSeekCallback {
            val map = HashMap<String, Any>()
            map["seek_to_position"] = TimeHelper.toSecondsRounded(it)
            playCallback?.onSeek(it)
            seekCallback?.invoke(it)
            trackPlayEvent("player_seek", map)
        }
    }

    /**
     * Commits the mini player's cache info together with the common play params.
     */
    private fun trackCacheInfo(
        extraParams: Map<String, Any>? = null
    ) {
        // Extra params override the common ones, and the cache fields added below override both on
        // a key clash.
        val params = HashMap<String, Any>().apply {
            putAll(buildPlayTrackParams())
            extraParams?.let { putAll(it) }
        }

        val cacheInfo = HashMap<String, Any>().apply {
            // Source length is divided by 1024 twice, so 5242880 becomes 5.0.
            this["video_source_length"] =
                mVideoPlayer.sourceLength.toFloat() / 1024 / 1024
            this["cache_start_percent"] = mVideoPlayer.cacheStartPercent
            this["cached_available_percent"] = mVideoPlayer.cachedAvailablePercent
            this["pre_cached_seconds"] = mVideoPlayer.preCachedSeconds
            this["video_cache_enabled"] = if (mVideoPlayer.videoCacheEnabled) 1 else 0
            this["is_cached_file"] = if (mVideoPlayer.isCachedFile) 1 else 0
            this["use_proxy_cache"] = if (mVideoPlayer.isUseProxyCache) 1 else 0
            this["response_use_cache"] = if (mVideoPlayer.isResponseUseCache) 1 else 0
        }
        LogTrack.log("SLVideoPlayer track", cacheInfo.toString())
        params.putAll(cacheInfo)
        UtTrackHelper.commitTrack("视频播放页", "视频缓存信息", params)
    }

    /** Commits a player event; pause and stop also report d_t. */
    private fun trackPlayEvent(
        event: String,
        extraParams: Map<String, Any>? = null
    ) {
        // Nothing is tracked without a current bean, so callers must track before clearing it.
        if (currentBean == null) return
        // Only pause and stop compute d_t, which also advances the bean's lastUpdateTime; other
        // events leave it untouched.
        val shouldUpdateReplayCount = event in arrayOf("player_pause", "player_stop")
        val params = HashMap<String, Any>().apply {
            putAll(buildPlayTrackParams(shouldUpdateReplayCount))
            extraParams?.let { putAll(it) }
        }
        LogTrack.log(
            "player_track",
            "--->[${params["video_id"]}, ${params["start_play_timestamp"]}], event: $event, isVideo: ${params["is_video"]}"
        )
        LogTrack.log(
            "player_track",
            "playDuration: ${params["play_duration"]}, " +
                "realStartTime: ${params["real_start_time"]}, " +
                "position: ${params["current_play_position"]}, " +
                "duration: ${params["duration"]}, " +
                "rePlayCount: ${params["replay_count"]}" +
                if (shouldUpdateReplayCount) ", d_t: ${params["d_t"]}" else ""
        )
        UtTrackHelper.commitTrack("视频播放页", event, params)
        // Clears the next-page properties on the default UT tracker after each commit.
        UTAnalytics.getInstance().defaultTracker.updateNextPageProperties(HashMap())
    }

    /**
     * Common play tracking params of the current bean; when requested, also the
     * played time since the last report (d_t).
     */
    private fun buildPlayTrackParams(
        shouldUpdateReplayCount: Boolean? = false
    ): Map<String, Any> {
        // Bean extras go in first, so the named keys below overwrite any clash.
        val params = HashMap<String, Any>()
        currentBean?.extras?.let { params.putAll(it) }
        params["replay_count"] = currentBean?.seekTime ?: 0L
        params["current_play_position"] =
            TimeHelper.toSecondsRounded(currentBean?.basePosition ?: 0L)
        params["real_start_time"] =
            TimeHelper.toSecondsRounded(currentBean?.startPosition ?: 0L)
        params["start_play_timestamp"] = currentBean?.startTime ?: 0L
        val totalDuration = currentBean?.totalDuration ?: 0L
        params["duration"] = TimeHelper.toSecondsRounded(totalDuration)

        val playedTime = currentBean?.playedTime ?: 0L
        val localTime = getPlayedDuration()

        // A played time that is not positive is reported as 0.
        val playDuration = if (localTime > 0L) {
            TimeHelper.toSecondsRounded(localTime)
        } else 0L
        params["play_duration"] = playDuration

        params["viewed_voice_bullet_cnt"] = currentBean?.viewCount ?: 0
        params["viewed_text_bullet_cnt"] = currentBean?.likeCount ?: 0
        params["voice_bullet_start_time"] = currentBean?.selectedIndex ?: 0
        val hasSoloButton = currentBean?.let { it.isPlaying && !it.isCompleted } ?: false
        // Button flags are reported as 1 or 0, taken from the bean's isPlaying, isCompleted and
        // isBuffering state.
        params["has_show_solo_btn"] = if (hasSoloButton) 1 else 0
        val hasTwistButton = currentBean?.isCompleted ?: false
        params["has_show_twist_btn"] = if (hasTwistButton) 1 else 0
        val hasChorusButton = currentBean?.isBuffering ?: false
        params["has_show_chorus_btn"] = if (hasChorusButton) 1 else 0

        // Wall time since startTime; if the computed played time is larger,
        // play_duration_incorrect is added, e.g. 10000 ms since start with localTime 12000.
        val stopTime = System.currentTimeMillis()
        val startPlayTime = stopTime - (currentBean?.startTime ?: 0L)
        if (startPlayTime < localTime) {
            params["play_duration_incorrect"] = true
        }
        // d_t is the played time since the last pause or stop report: localTime 45000 with
        // lastUpdateTime 30000 reports the converted 15000, and lastUpdateTime becomes 45000.
        if (shouldUpdateReplayCount == true) {
            val lastDuration = currentBean?.lastUpdateTime ?: 0L
            val delta = TimeHelper.toSecondsRounded(localTime - lastDuration)
            params["d_t"] = delta
            currentBean?.lastUpdateTime = localTime
        }

        LogTrack.log(
            "player_track",
            "sinceStartPlayTime: ${TimeHelper.toSecondsRounded(startPlayTime)}, playDuration: <" +
                "${TimeHelper.toSecondsRounded(playedTime)}s, ${TimeHelper.toSecondsRounded(
                    localTime
                )}s" +
                ">"
        )

        return params
    }

    fun setMute2(shouldMute: Boolean) {
        mVideoPlayer.setMute(shouldMute)
    }

    /**
     * These clip and volume calls go straight to the mini player without checking the current bean
     * or session.
     */
    fun moveAudioTrack2(clipId: Int, offsetMesc: Int) {
        mVideoPlayer.moveAudioTrack(clipId, offsetMesc)
    }

    fun muteAudioClip2(clipId: Int) {
        mVideoPlayer.muteAudioClip(clipId)
    }

    fun unMuteAudioClip2(clipId: Int) {
        mVideoPlayer.unMuteAudioClip(clipId)
    }

    fun stopAudioClip(clipId: Int) {
        mVideoPlayer.stopPlayAudioClip(clipId)
    }

    fun startDetectAudioVolume2() {
        mVideoPlayer.startDetectAudioVolume()
    }

    fun stopDetectAudioVolume2(): Float {
        return mVideoPlayer.stopDetectAudioVolume()
    }

    fun getCachedFilePath2(): String {
        return mVideoPlayer.cachedFilePath
    }

    /**
     * 已播放时长，由 [currentBean] 根据当前播放位置计算。
     */
    private fun getPlayedDuration(): Long {
        // Zero when no bean is current; otherwise the bean computes it from the position of the
        // active player.
        return currentBean?.computePlayed(getCurrentPosition2()) ?: 0L
    }

    fun startAudioClip(
        filePath: String,
        taskId: Int,
        startTime: Int,
        trackIndex: Int,
        duration: Int,
        playSpeed: Float,
        loop: Boolean
    ) {
        // Clips are layered only onto a video that the mini player reports as this bean's current
        // one; otherwise the call is dropped.
        if (isCurrentVideoPlaying()) {
            // Checkpoint from the current position to the clip start, as in seekTo2.
            currentBean?.checkpoint(getCurrentPosition2(), startTime.toLong())
            mVideoPlayer.startPlayAudioClip(
                filePath,
                taskId,
                startTime,
                trackIndex,
                duration,
                playSpeed,
                loop
            )
        }
    }

    /**
     * Variant without a track index and with an Int last argument; onCompletion uses it to loop a
     * clip.
     */
    fun startAudioClipAt(
        filePath: String,
        taskId: Int,
        startTime: Int,
        duration: Int,
        loop: Boolean,
        playSpeed: Int
    ) {
        if (isCurrentVideoPlaying()) {
            currentBean?.checkpoint(getCurrentPosition2(), startTime.toLong())
            mVideoPlayer.startPlayAudioClip(
                filePath,
                taskId,
                startTime,
                duration,
                loop,
                playSpeed
            )
        }
    }

    fun addAudioClip2(
        audioFilePath: String,
        clipId: Int,
        delayMillis: Int,
        trackDuration: Int,
        speed: Float,
        startPosition: Int
    ) {
        // Unlike the two start methods, this adds the clip without recording a checkpoint.
        if (isCurrentVideoPlaying()) {
            mVideoPlayer.addAudioClip(
                audioFilePath,
                clipId,
                delayMillis,
                trackDuration,
                speed,
                startPosition
            )
        }
    }

    /**
     * An empty path is ignored; onEventMainThread passes the event's videoId here as
     * audioFilePath.
     */
    private fun resumeAudioClip2(audioFilePath: String, startTime: Int) {
        if (audioFilePath.isNotEmpty()) {
            currentBean?.checkpoint(getCurrentPosition2(), startTime.toLong())
            mVideoPlayer.resumeAudioClip(audioFilePath)
        }
    }

    /**
     * A null videoId is passed through when no bean is current, and the mini player decides the
     * result.
     */
    fun isCurrentVideoPlaying(): Boolean = mVideoPlayer.isCurrentVideoPlaying(
        currentBean?.videoId
    )

    fun registerEventBus() {
        if (!EventCenter.getInstance().isRegistered(this)) {
            EventCenter2.getInstance().register(this)
        }
    }

    fun unregisterEventBus() {
        if (EventCenter.getInstance().isRegistered(this)) {
            EventCenter2.getInstance().unregister(this)
        }
    }

    /**
     * EN: [onEventMainThread] VoicePlayEvent for the current video: 1 start clip, 2 pause, 3 resume, 4 stop, 5 mute.
     * CN: [onEventMainThread] 处理当前视频的 VoicePlayEvent：1 开始音轨，2 暂停，3 恢复，4 停止，5 静音。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: VoicePlayEvent) {
        // Events without mediaBean are ignored. A non-empty coverUrl must equal the current
        // videoId, while an empty one passes for any bean.
        val eventBean = event.mediaBean ?: return
        if (!TextUtils.isEmpty(eventBean.coverUrl)) {
            if (currentBean?.videoId != eventBean.coverUrl) return
        }

        // Missing values default to 0 for playState, totalDuration and index, and to 1 for
        // playbackSpeed.
        val playState = eventBean.playState?.toInt() ?: 0
        val totalDuration = eventBean.totalDuration?.toInt() ?: 0
        val index = eventBean.index ?: 0
        val playbackSpeed = eventBean.playbackSpeed ?: 1f
        when (event.operator) {
            1 -> {
                // Start needs a current bean; if nothing is playing and PlayerConfig.isEnabled is
                // set, play(bean) first resumes or starts it.
                currentBean?.let { bean ->
                    if (!isPlaying2() && PlayerConfig.isEnabled) {
                        play(bean)
                    }
                    this.eventBean = eventBean
                    // A positive playbackSpeed uses the track-indexed clip start; otherwise the
                    // clip starts through startAudioClipAt with errorCount as its last argument.
                    if (this.eventBean?.playbackSpeed!! > 0) {
                        startAudioClip(
                            eventBean.playUrl,
                            ShareUtil.parseIntOrZero(eventBean.videoId),
                            playState,
                            index,
                            totalDuration,
                            playbackSpeed,
                            true
                        )
                    } else {
                        // With PlayerConfig disabled, a manual pause event is posted before the
                        // clip starts.
                        if (!PlayerConfig.isEnabled) {
                            postPlayEvent("WHALE_MIX_MANUAL_PAUSE_PLAY")
                        }
                        startAudioClipAt(
                            eventBean.playUrl,
                            ShareUtil.parseIntOrZero(eventBean.videoId),
                            playState,
                            totalDuration,
                            true,
                            eventBean.errorCount
                        )
                    }
                }
            }

            // Pause addresses the clip by its videoId string and skips empty ids.
            2 -> {
                val taskId = eventBean.videoId ?: ""
                if (taskId.isNotEmpty()) {
                    mVideoPlayer.pauseAudioClip(taskId)
                }
            }

            3 -> {
                val feedKey = eventBean.videoId ?: ""
                resumeAudioClip2(feedKey, playState)
            }

            // Stop and mute need the parsed numeric id and skip 0.
            4 -> {
                val taskId = ShareUtil.parseIntOrZero(eventBean.videoId)
                if (taskId != 0) mVideoPlayer.stopPlayAudioClip(taskId)
            }

            5 -> {
                val taskId = ShareUtil.parseIntOrZero(eventBean.videoId)
                if (taskId != 0) mVideoPlayer.muteAudioClip(taskId)
            }
        }
    }

    companion object
}
