/*
 * Shows a DefaultMediaPlayer's video on a SurfaceView and exposes its controls, doing nothing
 * until bindMediaPlayer() supplies a player. Binding registers the surface callbacks. When the
 * surface is created, the player gets it as its display and replays its last path. When the
 * surface is destroyed, playback stops. resetSize() scales the view so the video covers a given
 * box while keeping its aspect ratio.
 */
package com.sl.whale.component.mediaplayer

import android.content.Context
import android.support.annotation.RawRes
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.ViewGroup

import kotlin.math.roundToInt

/**
 * 播放视频的自定义View
 */
open class WhaleVideoView : SurfaceView, SurfaceHolder.Callback {
    private var mMediaPlayer: DefaultMediaPlayer? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * 播放器事件
     */
    fun setMediaPlayerListener(mediaPlayerListener: IMediaPlayerListener?) {
        mMediaPlayer?.setListener(mediaPlayerListener)
    }

    /**
     * 播放器
     */
    fun bindMediaPlayer(mediaPlayer: DefaultMediaPlayer) {
        mMediaPlayer = mediaPlayer
        holder.addCallback(this)
    }

    /**是否播放*/
    fun isPlaying(): Boolean {
        try {
            return mMediaPlayer?.isPlaying()
                    ?: false
        } catch (thr: Throwable) {

        }
        return false
    }

    /**重新设置SurfaceView大小*/
    fun resetSize(width: Int, height: Int) {
        try {
            // Resizes only while playing. Exceptions are dropped, such as roundToInt rejecting the
            // NaN that zero video sizes produce.
            if (isPlaying()) {
                resetSize(width.toFloat(), height.toFloat(), mMediaPlayer?.getVideoWidth()?.toFloat()
                        ?: 0.0f, mMediaPlayer?.getVideoHeight()?.toFloat() ?: 0.0f)
            }
        } catch (thr: Throwable) {

        }
    }

    private fun resetSize(w: Float, h: Float, videoW: Float, videoH: Float) {
        val scale: Float
        val leftMargin: Float
        val rightMargin: Float

        // Compares aspect ratios without dividing: the wider-ratio side sets the scale so the
        // video covers w by h and the other axis overflows. Example: a 1080x1920 box and a
        // 1920x1080 video give 3686400 > 1166400, so scale 1920/1080 ≈ 1.78, size about 3413x1920
        // and leftMargin ≈ -1167, centring the overflow.
        if ((videoW * h) > (w * videoH)) {
            scale = h / videoH
            leftMargin = (w - (videoW * scale)) * 0.5f
            rightMargin = 0.0f
        } else {
            // Here the width fits exactly, and half the height overflow (zero or negative) is
            // stored in rightMargin. Example: a 1080x1920 box and a 720x1280 video tie, so scale
            // 1.5 gives 1080x1920 with no margin.
            scale = w / videoW
            leftMargin = 0.0f
            rightMargin = (h - (videoH * scale)) * 0.5f
        }

        val scaledWidth = videoW * scale
        val scaledHeight = scale * videoH
        layoutParams.height = scaledHeight.roundToInt()
        layoutParams.width = scaledWidth.roundToInt()
        (layoutParams as? ViewGroup.MarginLayoutParams)?.run {
            this.leftMargin = leftMargin.toInt()
            this.rightMargin = rightMargin.toInt()
        }

        this.requestLayout()
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        mMediaPlayer?.stop()
    }

    override fun surfaceCreated(holder: SurfaceHolder?) {
        // The display is attached only to a valid surface, but the replay below runs either way.
        if (holder?.surface?.isValid == true) {
            mMediaPlayer?.setDisplay(holder)
        }
        // Only a source loaded with play(path, type) is replayed; play(rawId) leaves nothing
        // stored.
        rePlay()
    }

    /**
     * 播放视频
     */
    fun play(path: String, sourceType: SourceType) {
        mMediaPlayer?.play(context, path, sourceType)
    }

    /**
     * 播放raw目录下的音视频文件
     */
    fun play(@RawRes rawId: Int) {
        mMediaPlayer?.playRaw(context, rawId)
    }

    /**
     * 跳转
     */
    fun seekTo(position: Int) {
        mMediaPlayer?.seekTo(position)
    }

    /**
     * 暂停
     */
    fun pause() {
        mMediaPlayer?.pause()
    }

    /**
     * 开始播放
     */
    fun start() {
        mMediaPlayer?.start()
    }

    fun destroy() {
        stop()
        // The listener is cleared after stop(), so it still receives onStop from this call.
        mMediaPlayer?.setListener(null)
    }

    /**
     * 重置
     */
    fun reset() {
        mMediaPlayer?.reset()
    }

    /**
     * 重新播放
     */
    fun rePlay() {
        mMediaPlayer?.replay(context)
    }

    fun getVideoWidth(): Int {
        return mMediaPlayer?.getVideoWidth() ?: 0
    }

    fun getVideoHeight(): Int = mMediaPlayer?.getVideoHeight() ?: 0

    /**
     * 停止播放，并释放资源
     */
    fun stop() {
        // The display is detached before stopping, and release() leaves the bound player unusable;
        // stopPlay() only stops.
        mMediaPlayer?.setDisplay(null)
        mMediaPlayer?.stop()
        mMediaPlayer?.release()
    }

    /**
     * 获取视频的时长
     */
    fun getDuration(): Int {
        return mMediaPlayer?.getDuration() ?: 0
    }

    /**
     * 停止播放
     */
    fun stopPlay() {
        try {
            mMediaPlayer?.stop()
        } catch (thr: Throwable) {

        }
    }

}
