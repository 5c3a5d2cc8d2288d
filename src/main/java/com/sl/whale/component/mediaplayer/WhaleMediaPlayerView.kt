/*
 * Hosts a WhaleVideoView inflated from a layout and forwards playback calls to it. initPlayer()
 * must come before play() or setMediaPlayerListener(), because the inner view ignores those calls
 * until a player is bound.
 */
package com.sl.whale.component.mediaplayer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.sl.whale.R

class WhaleMediaPlayerView : FrameLayout {
    private val mMediaPlayerView: WhaleVideoView

    constructor(context: Context?) : super(context) {
        // Each constructor inflates the same layout into this frame and keeps its child with id
        // video_view.
        mMediaPlayerView = LayoutInflater.from(getContext()).inflate(R.layout.whale_media_play_view, this).findViewById(R.id.video_view)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        mMediaPlayerView = LayoutInflater.from(getContext()).inflate(R.layout.whale_media_play_view, this).findViewById(R.id.video_view)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mMediaPlayerView = LayoutInflater.from(getContext()).inflate(R.layout.whale_media_play_view, this).findViewById(R.id.video_view)
    }

    fun play(path: String, sourceType: SourceType) {
        mMediaPlayerView.play(path, sourceType)
    }

    fun initPlayer(player: DefaultMediaPlayer) {
        mMediaPlayerView.bindMediaPlayer(player)
    }

    fun setMediaPlayerListener(listener: IMediaPlayerListener?) {
        mMediaPlayerView.setMediaPlayerListener(listener)
    }

    fun pause() {
        mMediaPlayerView.pause()
    }

    fun start() {
        mMediaPlayerView.start()
    }

    fun isPlaying(): Boolean {
        return mMediaPlayerView.isPlaying()
    }

    fun stop() {
        // Only stops playback; the bound player stays allocated and can be started again.
        mMediaPlayerView.stopPlay()
    }

    fun destroy() {
        // Unlike stop(), this releases the bound player through the inner view's stop(), so it
        // can't be played again.
        mMediaPlayerView.stop()
    }

    fun getVideoWidth(): Int = mMediaPlayerView.getVideoWidth()

    fun getVideoHeight(): Int = mMediaPlayerView.getVideoHeight()

    /**
     * Takes effect only while the player is playing.
     */
    fun resetSize(measuredWidth: Int, measuredHeight: Int) = mMediaPlayerView.resetSize(measuredWidth, measuredHeight)

    fun getDuration(): Int = mMediaPlayerView.getDuration()

}
