/*
 * Wraps an ExoPlayer instance behind the IAmMusePlayer interface so callers can play a local or
 * HTTP audio source given as a URL string. Each prepare builds a media source, resets the player
 * and hands the source over. play, pause, stop and release drive ExoPlayer while asking the focus
 * processor to request or abandon audio focus. ExoPlayer errors and state changes, along with
 * focus changes, are forwarded to every registered AmMusePlayerEventListener. The player, its
 * listeners and the focus processor are all created lazily on first use.
 */
package com.gallavik.muse.library.mediaplayer

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.net.Uri

import com.google.android.exoplayer2.ExoPlaybackException
import com.gallavik.muse.library.mediaplayer.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.gallavik.muse.library.mediaplayer.util.AudioFocusProcessor

import kotlin.LazyThreadSafetyMode

/**
 * The user agent is sent only by the HTTP data source; by default it is built by Util.getUserAgent
 * from the context and the "ammuse" name.
 */
class ExoAudioPlayer(
    private val context: Context,
    private val userAgent: String = Util.getUserAgent(context, "ammuse"),
) : IAmMusePlayer {

    /**
     * Lazy with LazyThreadSafetyMode.NONE, so the list is created on first access with no
     * synchronization.
     */
    private val eventListeners by lazy(LazyThreadSafetyMode.NONE) { ArrayList<AmMusePlayerEventListener>() }

    private val exoPlayerListener by lazy(LazyThreadSafetyMode.NONE) {
        object : Player.EventListener {
            override fun onPlayerError(error: ExoPlaybackException?) {
                dispatchToListeners {
                    // A null error is still reported, with type -1 and an empty message.
                    it.onError(AmMuseError(error?.type ?: -1, error?.message ?: ""))
                }
            }

            // Maps ExoPlayer states to the player's own state codes
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                dispatchToListeners {
                    when (playbackState) {
                        Player.STATE_IDLE -> {
                            it.onPlayStateChanged(0)
                        }
                        Player.STATE_BUFFERING -> {
                            it.onPlayStateChanged(1)
                        }
                        Player.STATE_READY -> {
                            // READY always sends 5 first and then a second code: 2 when
                            // playWhenReady is true, 3 when it is false. A listener therefore sees
                            // two calls for one READY change.
                            it.onPlayStateChanged(5)
                            if (playWhenReady) {
                                it.onPlayStateChanged(2)
                            } else {
                                it.onPlayStateChanged(3)
                            }
                        }
                        Player.STATE_ENDED -> {
                            it.onPlayStateChanged(4)
                        }
                    }
                }
            }
        }
    }

    private val audioFocusProcessor: AudioFocusProcessor by lazy {
        AudioFocusProcessor().apply {
            init(context)
        }
    }
    /**
     * Every focus change is passed to the listeners first. The two loss cases are only logged
     * here, and playback is not paused by this code.
     */
    private val focusChangeListener: AudioFocusProcessor.OnChangeListener by lazy {
        object : AudioFocusProcessor.OnChangeListener {
            override fun onAudioFocusChange(focusChange: Int) {
                dispatchToListeners {
                    it.onAudioFocusChange(focusChange)
                }
                when (focusChange) {
                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                        AmMuseLogger.log {
                            "AmMusePlayer AudioManager.AUDIOFOCUS_LOSS_TRANSIENT"
                        }
                    }
                    AudioManager.AUDIOFOCUS_LOSS -> {
                        AmMuseLogger.log {
                            "AmMusePlayer AudioManager.AUDIOFOCUS_LOSS"
                        }
                    }
                }
            }
        }
    }

    /**
     * The bandwidth meter feeds adaptive track selection. The ExoPlayer listener is attached as
     * soon as the player is built, so state events are dispatched from the first prepare on.
     */
    private val exoPlayer: SimpleExoPlayer by lazy(LazyThreadSafetyMode.NONE) {
        val bandwidthMeter: DefaultBandwidthMeter = DefaultBandwidthMeter()
        val videoTrackSelectionFactory: TrackSelection.Factory = AdaptiveTrackSelection.Factory(bandwidthMeter)
        val trackSelector: TrackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
        ExoPlayerFactory.newSimpleInstance(context, trackSelector).apply {
            addListener(exoPlayerListener)
        }
    }

    private fun createMediaSource(sourceUrl: String, headers: Map<String, String>?): ExtractorMediaSource {
        // The prefix check ignores case, so "http" and "HTTPS" URLs both take the HTTP path. Any
        // other string is read through the file data source.
        val factory: DataSource.Factory = if (sourceUrl.startsWith("http", true)) {
            val dataSource = DefaultHttpDataSourceFactory(userAgent)
            // Each header is written into the factory's default request properties, so it is sent
            // with every request made through this factory.
            headers?.run {
                for (name in headers.keys) {
                    dataSource.defaultRequestProperties.set(name, headers[name])
                }
            }
            dataSource
        } else {
            FileDataSourceFactory()
        }
        return ExtractorMediaSource
            .Factory(factory)
            .createMediaSource(Uri.parse(sourceUrl))
    }

    /**
     * Inline, so each call site's lambda runs directly inside the loop, once per listener in the
     * order they were added.
     */
    private inline fun dispatchToListeners(action: (AmMusePlayerEventListener) -> Unit) {
        for (listener in eventListeners) {
            action(listener)
        }
    }

    override fun prepare(sourceUrl: String, headers: Map<String, String>) {
        // The media source is built before stop, so a failure while building it leaves current
        // playback untouched. stop(true) then abandons focus and resets the player before the new
        // source is prepared.
        val mediaSource = createMediaSource(sourceUrl, headers)
        stop(true)
        exoPlayer.prepare(mediaSource)
    }

    override fun prepare(sourceUrl: String) {
        val mediaSource = createMediaSource(sourceUrl, null)
        stop(true)
        exoPlayer.prepare(mediaSource)
    }

    /**
     * Focus is requested only when asked for. playWhenReady is set either way, so playback starts
     * once the player reaches READY.
     */
    override fun play(requestFocus: Boolean) {
        if (requestFocus) {
            audioFocusProcessor.requestFocus(focusChangeListener)
        }
        exoPlayer.playWhenReady = true
    }

    override fun stop(reset: Boolean) {
        audioFocusProcessor.abandonFocus()
        exoPlayer.stop(reset)
    }

    override fun seekTo(positionMs: Long) {
        exoPlayer.seekTo(positionMs)
    }

    /**
     * If autoPlay is false and the player is not playing, pause clears playWhenReady. For example,
     * in BUFFERING with playWhenReady true, isPlaying is false, so pause stops playback from
     * starting after the seek. A player that is already playing is left playing.
     */
    override fun seekTo(positionMs: Long, autoPlay: Boolean, requestFocus: Boolean) {
        seekTo(positionMs)
        if (autoPlay) {
            play(requestFocus)
        } else {
            if (!isPlaying) {
                pause()
            }
        }
    }

    override fun addEventListener(listener: AmMusePlayerEventListener) {
        eventListeners.add(listener)
    }

    override fun removeEventListener(listener: AmMusePlayerEventListener) {
        eventListeners.remove(listener)
    }

    override fun pause() {
        audioFocusProcessor.abandonFocus()
        exoPlayer.playWhenReady = false
    }

    /**
     * Listeners are cleared first, so no events reach callers while the player is being torn down.
     */
    override fun release() {
        eventListeners.clear()
        audioFocusProcessor.abandonFocus()
        exoPlayer.removeListener(exoPlayerListener)
        exoPlayer.release()
    }

    override val duration: Long
        get() = exoPlayer.duration

    override val currentPosition: Long
        get() = exoPlayer.currentPosition

    override val bufferedPosition: Long
        get() = exoPlayer.bufferedPosition

    override val totalBufferedDuration: Long
        get() = exoPlayer.totalBufferedDuration

    /**
     * True only when the state is READY and playWhenReady is set. While buffering this is false
     * even if playback has been requested.
     */
    override val isPlaying: Boolean get() {
        val player = exoPlayer
        return player.playbackState == Player.STATE_READY && player.playWhenReady
    }

    /**
     * Sets the repeat mode to be used for playback.
     *
     * @param repeatMode A repeat mode.
     */
    override var repeatMode: Int
        get() = getRepeatModeValue()
        @SuppressLint("WrongConstant")
        set(repeatMode) = setRepeatModeValue(repeatMode)

    @SuppressLint("WrongConstant")
    private fun setRepeatModeValue(repeatMode: Int) {
        // Only 0, 1 and 2 are mapped, to off, one and all. Any other value leaves the current mode
        // unchanged.
        when (repeatMode) {
            0 -> {
                exoPlayer.repeatMode = Player.REPEAT_MODE_OFF
            }
            1 -> {
                exoPlayer.repeatMode = Player.REPEAT_MODE_ONE
            }
            2 -> {
                exoPlayer.repeatMode = Player.REPEAT_MODE_ALL
            }
            else -> {
            }
        }
    }

    private fun getRepeatModeValue(): Int {
        // This is the reverse of setRepeatModeValue. ONE gives 1 and ALL gives 2, and any other
        // mode, such as off, falls through to 0.
        val realRepeatMode = exoPlayer.repeatMode
        var fixedRepeatMode = 0
        when (realRepeatMode) {
            Player.REPEAT_MODE_ONE -> fixedRepeatMode = 1
            Player.REPEAT_MODE_ALL -> fixedRepeatMode = 2
        }
        return fixedRepeatMode
    }
}
