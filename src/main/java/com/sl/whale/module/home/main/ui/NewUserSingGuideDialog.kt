/*
 * Shows a dialog that loops a bundled guide video and offers one way forward. onViewCreated sizes
 * the card from the screen width and waits for the TextureView's surface; only when it is
 * available does play() set up the MediaPlayer, which starts itself once prepared. A tap on the
 * card logs a track event, runs onGoClick and dismisses; a tap on the root logs and dismisses.
 * onDestroy stops and releases the player, then runs onCancel unless the go path cleared it.
 */
package com.sl.whale.module.home.main.ui

import android.annotation.SuppressLint
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseDialogFragment
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.setViewHeight
import com.sl.whale.common.util.extension.setViewWidth
import com.sl.whale.component.usertrack.UtTrackHelper
import com.selvanix.music.util.DensityUtil

class NewUserSingGuideDialog : WhaleUiBaseDialogFragment() {

    private var mLayoutVideoRoot: View? = null
    //播放器
    private var mVideoView: TextureView? = null
    /**
     * Run from onDestroy, so any close other than the go tap reaches it.
     */
    var onCancel: (() -> Unit)? = null
    var onGoClick: (() -> Unit)? = null
    private var mLayoutRoot: View? = null

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater?.inflate(R.layout.new_user_sing_guide, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initListener()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initListener() {
        mLayoutVideoRoot?.clickWithTrigger {
            UtTrackHelper.commitTrack(
                "Page_视频播放页_唱歌引导页",
                "点击去选歌"
            )
            goToHotTab()
        }
        mLayoutRoot?.clickWithTrigger {
            UtTrackHelper.commitTrack(
                "Page_视频播放页_唱歌引导页",
                "点击关闭"
            )
            dismiss()
        }
    }

    /**
     * Clearing onCancel before dismiss keeps onDestroy from also reporting a cancel after
     * onGoClick.
     */
    private fun goToHotTab() {
        onGoClick?.invoke()
        onCancel = null
        dismiss()
    }

    //播放器surface
    private var surface: Surface? = null
    //初始化player
    private var mMediaPlayer = MediaPlayer()

    private fun initView(view: View?) {
        mLayoutVideoRoot = view?.findViewById(R.id.card_view)
        mLayoutRoot = view?.findViewById(R.id.root)
        // The card is 85% of the screen wide with a 664:1080 width-to-height ratio: a 1000px
        // screen gives width 850 and height 850 / 664 * 1080, about 1382.
        val length = (DensityUtil.getScreenWidth() * 0.85f).toInt()
        val height = (length / 664f * 1080).toInt()
        mLayoutVideoRoot?.setViewWidth(length)
        mLayoutVideoRoot?.setViewHeight(height)
        mVideoView = view?.findViewById(R.id.video_view)
        mVideoView?.surfaceTextureListener = object :
            TextureView.SurfaceTextureListener {

            override fun onSurfaceTextureSizeChanged(
                surface: SurfaceTexture?,
                width: Int,
                height: Int
            ) {
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {}

            // Returning true lets the TextureView release the SurfaceTexture itself.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
                this@NewUserSingGuideDialog.surface = null
                return true
            }

            override fun onSurfaceTextureAvailable(
                surface: SurfaceTexture?,
                width: Int,
                height: Int
            ) {
                // Playback starts only here, once a texture exists to draw into.
                this@NewUserSingGuideDialog.surface = Surface(surface)
                play()
            }
        }
    }

    private fun play() {
        try {
            // reset returns the player to idle, so setDataSource is accepted even if an earlier
            // play() already configured it.
            mMediaPlayer.reset()
            val afd = resources.openRawResourceFd(R.raw.new_user_guide)

            // Offset and length limit reading to the video's slice of the resource file
            // descriptor.
            mMediaPlayer.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            mMediaPlayer.setSurface(surface)
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)

            //开始播放视频
            mMediaPlayer.setOnPreparedListener {
                mMediaPlayer.start()
            }
            mMediaPlayer.isLooping = true
            // Preparation is asynchronous and start happens in the prepared listener; any
            // exception thrown during setup is only printed.
            mMediaPlayer.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        try {
            // Errors from stop or release are ignored, so onCancel and the super call still run.
            mMediaPlayer.stop()
            mMediaPlayer.release()
        } catch (e: Exception) {

        }
        onCancel?.invoke()
        super.onDestroy()
    }
}
