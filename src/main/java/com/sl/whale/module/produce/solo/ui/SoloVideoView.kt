/*
 * Plays a local video file, resizes the view to fill its container while keeping the video's
 * aspect ratio, and shows or hides a bound cover image as playback events arrive. The init block
 * binds a lazily created player, sizes the view only on the first size report, and shows the cover
 * on prepare, completion and error. The cover is hidden only once play reports a position other
 * than 0. bindCoverView should be called before play so these events reach the cover.
 */
package com.sl.whale.module.produce.solo.ui

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import com.sl.whale.common.util.ShareUtil
import com.sl.whale.common.util.extension.setMarginBottom
import com.sl.whale.common.util.extension.setMarginLeft
import com.sl.whale.common.util.extension.setMarginRight
import com.sl.whale.common.util.extension.setMarginTop
import com.sl.whale.common.util.extension.setVisible
import com.sl.whale.component.mediaplayer.IMediaPlayerListener
import com.sl.whale.component.mediaplayer.SourceType
import com.sl.whale.component.mediaplayer.WhaleMediaPlayer
import com.sl.whale.component.mediaplayer.WhaleVideoView
import com.sl.whale.module.produce.solo.model.VideoInfo
import com.selvanix.music.util.ContextUtil

class SoloVideoView : WhaleVideoView {
    /**
     * The player is created on first use in init, so each view owns one player.
     */
    private val mMediaPlayer by lazy {
        WhaleMediaPlayer()
    }
    var mCoverView: ImageView? = null
    /**
     * This flag is set after the first size report, even one with a zero side that resize ignores,
     * so later reports never resize.
     */
    private var isResetSize = false

    init {
        bindMediaPlayer(mMediaPlayer)
        mMediaPlayer.setOnVideoSizeChangedListener(object : MediaPlayer.OnVideoSizeChangedListener {
            override fun onVideoSizeChanged(player: MediaPlayer, width: Int, height: Int) {
                if (!isResetSize) {
                    resize(width, height)
                }
                isResetSize = true
            }
        })
        setMediaPlayerListener(object : IMediaPlayerListener {
            override fun onPrepared() {
                mCoverView?.setVisible(View.VISIBLE)
            }

            override fun onCompletion() {
                mCoverView?.setVisible(View.VISIBLE)
            }

            override fun onPlay(position: Int) {
                // The cover stays visible until playback reports a position other than 0.
                if (position != 0) {
                    mCoverView?.setVisible(View.GONE)
                }
            }

            override fun onStop() {

            }

            override fun onError(what: Int) {
                mCoverView?.setVisible(View.VISIBLE)
            }
        })
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?) : super(context)

    fun bindCoverView(cover: ImageView?) {
        mCoverView = cover
    }

    fun play(videoInfo: VideoInfo) {
        play(videoInfo.path, SourceType.FILE)
    }

    /**
     * 适应容器大小
     *
     * @param videoWidth  视频宽
     * @param videoHeight 视频高
     */
    private fun resize(videoWidth: Int, videoHeight: Int) {
        // A zero side would break the ratio, so the layout is left unchanged.
        if (videoWidth == 0 || videoHeight == 0) {
            return
        }

        //视频比例
        val ratio = 1f * videoWidth / videoHeight

        //父容器大小
        val cWidth = width.takeIf { it != 0 } ?: ShareUtil.getRealScreenWidth(ContextUtil.getContext())
        val cHeight = height.takeIf { it != 0 } ?: ShareUtil.getContentHeight(ContextUtil.getContext())

        //目标视频宽高
        var dWidth: Int
        var dHeight: Int

        // Wide video fills the width. For example, container 1080x1920 and video 1920x1080 give
        // 1080x607, with marginY (1920-607)/2 = 656.
        if (ratio >= 1) {
            dHeight = (cWidth / ratio).toInt()
            dWidth = cWidth
        } else {
            dWidth = (cHeight * ratio).toInt()
            if (dWidth < cWidth) {
                // A tall video that would be narrower than the container when fit to its height
                // fills the width instead. For example, 360x1000 gives ratio 0.36 and a width of
                // 691, so the result becomes 1080x3000.
                dHeight = (cWidth / ratio).toInt()
                dWidth = cWidth
            } else {
                dHeight = cHeight
            }
        }

        // The margins centre the video and turn negative when it is larger than the container, as
        // with (1920-3000)/2 = -540.
        val marginX = (cWidth - dWidth) / 2
        val marginY = (cHeight - dHeight) / 2

        // With null layoutParams the size is not changed.
        layoutParams?.width = dWidth
        layoutParams?.height = dHeight
        setMarginLeft(marginX)
        setMarginTop(marginY)
        setMarginRight(marginX)
        setMarginBottom(marginY)
        requestLayout()
    }
}
