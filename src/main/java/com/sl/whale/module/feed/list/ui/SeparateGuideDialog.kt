/*
 * Shows a transparent, title-less dialog that loops a bundled guide video on a TextureView. Once
 * the texture's surface becomes available, a Surface is wrapped around it and play() sets up the
 * dialog's single MediaPlayer, which starts only after asynchronous preparation. Tapping the
 * confirm view or the root area dismisses the dialog, and onDestroy stops and releases the player.
 */
package com.sl.whale.module.feed.list.ui

import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseDialogFragment
import com.sl.whale.common.util.extension.click
import com.sl.whale.common.util.extension.easyIn

/**
 * Describe: Guide dialog that plays the separate guide video in a loop.
 */
class SeparateGuideDialog : WhaleUiBaseDialogFragment() {

    private var mVideoView: TextureView ?= null
    private var surface: Surface ?= null
    private var mLayoutRoot: View ?= null
    private var mLayoutContent: View ?= null
    private var mTextSure: View ?= null
    /**
     * Created together with the fragment and reused: play() resets it before each setup, so
     * playback can be set up again if the surface becomes available again.
     */
    private var mMediaPlayer = MediaPlayer()

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = inflater?.inflate(R.layout.separate_guide_dialog, container, false)
        initView(view)
        initListener()
        return view
    }

    private fun initListener() {
        mTextSure?.click {
            dismissAllowingStateLoss()
        }
        mLayoutRoot?.click {
            dismissAllowingStateLoss()
        }
    }

    private fun initView(view: View?) {
        mLayoutRoot = view?.findViewById(R.id.empty_area)
        mLayoutContent = view?.findViewById(R.id.content_layout)
        mTextSure = view?.findViewById(R.id.tv_sure)

        mVideoView = view?.findViewById(R.id.video_view)
        // Playback depends on this listener alone, so no video plays until the texture is ready.
        mVideoView?.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {

            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {

            }

            // Returning true lets TextureView release the SurfaceTexture itself; only the field is
            // cleared here.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
                this@SeparateGuideDialog.surface = null
                return true
            }

            override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
                this@SeparateGuideDialog.surface = Surface(surface)
                play()
            }
        }
    }

    private fun play() {
        try {
            // reset puts the player back in the idle state, so setDataSource is legal even if it
            // was already playing.
            mMediaPlayer.reset()
            val fd = resources.openRawResourceFd(R.raw.separate_guide)
            mMediaPlayer.setDataSource(fd.fileDescriptor, fd.startOffset, fd.length);
            mMediaPlayer.setSurface(surface)
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
            // Start waits for this callback because prepareAsync returns before preparation
            // finishes.
            mMediaPlayer.setOnPreparedListener {
                mMediaPlayer.start()
            }
            mMediaPlayer.setLooping(true)
            mMediaPlayer.prepareAsync()
        } catch (e: Exception) {
            // Any setup failure is only logged, and the dialog stays open without video.
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here because setStyle must run before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.DialogTransparent)
    }

    override fun onStart() {
        super.onStart()
        mLayoutContent?.easyIn()
    }

    override fun onDestroy() {
        var player = mMediaPlayer
        // Exceptions from stopping or releasing are ignored, so super.onDestroy always runs.
        try {
            player.stop()
            player.release()
        } catch (exception: Exception) {
        }
        super.onDestroy()
    }
}
