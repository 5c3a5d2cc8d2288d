/*
 * Wraps the platform MediaPlayer so that its calls report failures to one IMediaPlayerListener as
 * ERROR_PLAY instead of throwing. play() or playRaw() resets the player, sets a data source and
 * prepares it synchronously. The prepared callback then starts playback muted and begins a 150 ms
 * progress loop that reports the position through onPlay. start() restarts that loop, while
 * pause(), reset() and stop() cancel it by clearing every pending message on the shared handler.
 */
package com.sl.whale.component.mediaplayer

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.support.annotation.RawRes
import android.view.SurfaceHolder

/**
 * 默认的媒体播放器
 */
class DefaultMediaPlayer : MediaPlayer() {
    /**
     * 循环播放
     */
    private var looping = true
    /**
     * Set by play() before it tries to load, so replay() reuses it even when that load failed.
     */
    private var path = ""
    private var sourceType: SourceType? = null

    /**
     * 播放事件监听
     */
    private var listener: IMediaPlayerListener? = null

    /**
     * Runs on the looper of the thread that constructs the player. Each tick queues the next tick
     * first, then reports the position, skipping position 0.
     */
    private val handler = Handler(Handler.Callback {
        scheduleProgress()
        if (currentPosition != 0) {
            listener?.onPlay(currentPosition)
        }
        false
    })

    private val progressTicker = object : Runnable {
        override fun run() {
            handler.sendEmptyMessage(1)
        }
    }

    init {
        // Volume is set to 0 before start(), so playback begins silent until a caller raises it.
        setOnPreparedListener {
            try {
                setVolume(0.0f, 0.0f)
                start()
                scheduleProgress()
                listener?.onPrepared()
            } catch (thr: Throwable) {
                listener?.onError(ERROR_PLAY)
            }

        }
        setOnCompletionListener { listener?.onCompletion() }
        // Native error codes reach onError unchanged, alongside ERROR_PLAY. Returning false makes
        // MediaPlayer go on to call the completion listener.
        setOnErrorListener { mp, what, extra -> listener?.onError(what);false }
    }

    /**
     * 获取播放事件监听
     */
    fun getListener(): IMediaPlayerListener? = listener

    /**
     * 监听播放回调
     */
    fun setListener(listener: IMediaPlayerListener?) {
        this.listener = listener
    }

    companion object {
        /**
         * 播放出错时回调的错误码
         */
        private const val ERROR_PLAY = -30001
    }

    /**
     * 每150ms刷新一次播放进度
     */
    private fun scheduleProgress() {
        // Clearing all pending ticks first keeps at most one tick queued, however often this is
        // called.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(progressTicker, 150L)
    }

    override fun start() {
        try {
            super.start()
            scheduleProgress()
        } catch (thr: Throwable) {
            listener?.onError(ERROR_PLAY)
        }
    }

    override fun isPlaying(): Boolean {
        try {
            return super.isPlaying()
        } catch (thr: Throwable) {

        }
        return false
    }

    override fun prepare() {
        try {
            super.prepare()
        } catch (thr: Throwable) {
            listener?.onError(ERROR_PLAY)
        }
    }

    override fun prepareAsync() {
        try {
            super.prepareAsync()
        } catch (thr: Throwable) {
            listener?.onError(ERROR_PLAY)
        }
    }

    override fun setDisplay(sh: SurfaceHolder?) {
        try {
            super.setDisplay(sh)
        } catch (thr: Throwable) {
            listener?.onError(ERROR_PLAY)
        }
    }

    override fun pause() {
        try {
            super.pause()
            handler.removeCallbacksAndMessages(null)
        } catch (thr: Throwable) {
            listener?.onError(ERROR_PLAY)
        }
    }

    override fun reset() {
        try {
            super.reset()
            handler.removeCallbacksAndMessages(null)
        } catch (thr: Throwable) {
            listener?.onError(ERROR_PLAY)
        }
    }

    override fun stop() {
        try {
            handler.removeCallbacksAndMessages(null)
            // onStop is sent before super.stop(), so the listener hears it even if stopping then
            // throws and onError follows.
            listener?.onStop()
            super.stop()
        } catch (thr: Throwable) {
            listener?.onError(ERROR_PLAY)
        }
    }

    override fun release() {
        try {
            super.release()
        } catch (thr: Throwable) {
            listener?.onError(ERROR_PLAY)
        }
    }

    /**
     * 播放调用
     */
    fun play(context: Context, path: String, sourceType: SourceType) {
        // An empty path returns at once, leaving the stored path, type and current playback
        // untouched.
        if (path.isEmpty()) {
            return
        }

        this.path = path
        this.sourceType = sourceType
        try {
            reset()
            // Only FILE and URI set a data source here.
            when (sourceType) {
                SourceType.FILE -> setDataSource(this.path)
                SourceType.URI -> setDataSource(context, Uri.parse(this.path))
                else -> {
                }
            }
            prepare()
            setLooping(looping)
        } catch (thr: Throwable) {
            listener?.onError(ERROR_PLAY)
        }
    }

    /**
     * 播放raw
     */
    fun playRaw(context: Context, @RawRes resId: Int) {
        try {
            reset()
            // The descriptor spans the packaged file, so the start offset and length select just
            // this resource.
            val file = context.resources.openRawResourceFd(resId)
            setDataSource(file.fileDescriptor, file.startOffset, file.length)
            setAudioStreamType(AudioManager.STREAM_MUSIC)
            prepare()
            setLooping(looping)
        } catch (thr: Throwable) {
            listener?.onError(ERROR_PLAY)
        }
    }

    /**
     * 重新播放
     */
    fun replay(context: Context) {
        // Only a source stored by play() is replayed; playRaw() stores nothing.
        if (sourceType == null || path.isEmpty()) return

        play(context, path, sourceType!!)
    }
}
