/*
 * Embeds a TextureView that fills the given container, and plays either a gallery selection of
 * images and videos joined into one stream, or a single video file, through one XMediaPlayer
 * rendering onto that view. Both setters and the surface-available callback call play(), which
 * returns early until a surface exists, so whichever of these arrives last starts playback. Each
 * play() stops and resets the player, builds a ConcatDataSource from the stored fields, then
 * prepares and starts it. The cover view is hidden shortly after the first frame shows, and the
 * playerPrepared flag gates the public playback controls.
 */
package com.sl.whale.module.produce.edit.ui

import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.sl.whale.common.util.extension.getMainHandler
import com.sl.whale.component.media.model.BaseGalleryMedia
import com.sl.whale.component.media.model.GalleryImageMedia
import com.sl.whale.component.media.model.GalleryVideoMedia
import com.gallavik.infra.mediaengine.ConcatDataSource
import com.gallavik.infra.mediaengine.IMediaPlayer
import com.gallavik.infra.mediaengine.InputFileInfo
import com.gallavik.infra.mediaengine.XMediaPlayer

class GalleryVideoPlayer(private val videoContainer: ViewGroup, private val coverView: View) {

    private lateinit var textureView: TextureView
    private var surface: Surface? = null

    /**
     * Set true as soon as play() runs with a surface, and false only in release(). Until then,
     * resume, pause, release and syncExternalClock do nothing.
     */
    private var playerPrepared = false

    /**
     * mediaList and videoPath exclude each other: each setter clears the other one, and
     * prepareDataSource checks a non-empty mediaList first.
     */
    private var mediaList: ArrayList<BaseGalleryMedia>? = null
    private var videoPath: String? = null
    private var totalPlayTime = 0L
    private var fastPreview = false

    /**
     * Passed to the player only when fastPreview is true. setVideoPath leaves these values in
     * place but turns fastPreview off.
     */
    private var stuckPointFilePath: String = ""
    private var stuckPointOffset: Long = 0L

    init {
        textureView = TextureView(videoContainer.context)
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        textureView.layoutParams = layoutParams
        videoContainer.addView(textureView)
        setupTextureView()
    }

    fun setPlaylist(
        selectList: ArrayList<BaseGalleryMedia>,
        playTime: Long,
        fastPreview: Boolean,
        stuckPointOffset: Long,
        stuckPointFilePath: String
    ) {
        mediaList = selectList
        videoPath = null
        totalPlayTime = playTime
        this.fastPreview = fastPreview
        this.stuckPointOffset = stuckPointOffset
        this.stuckPointFilePath = stuckPointFilePath
        // If the surface is not ready yet, this call does nothing, and onSurfaceTextureAvailable
        // later starts playback from the stored values.
        play()
    }

    fun setVideoPath(videoPath: String, playTime: Long) {
        mediaList = null
        this.videoPath = videoPath
        this.totalPlayTime = playTime
        fastPreview = false
        play()
    }

    /**
     * Only play() touches the player before playerPrepared is set, so the player is first built
     * there.
     */
    private val player by lazy { XMediaPlayer(true) }

    private fun setupTextureView() {
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
                this@GalleryVideoPlayer.surface = Surface(surface)
                play()
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {

            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
                this@GalleryVideoPlayer.surface = null
                // Once the surface is cleared, play() skips work until a new SurfaceTexture
                // becomes available.
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {

            }
        }
    }

    private fun play() {
        surface ?: return
        playerPrepared = true
        try {
            // Stopping and resetting lets a new source replace the previous one on the same player
            // instance.
            player.stop()
            player.reset()

            val result = prepareDataSource()
            // With no list and no path, the player is left reset and is not started.
            if (!result) {
                return
            }
            player.setSurface(surface)
            player.setAudioStreamType(AudioManager.STREAM_MUSIC)
            player.setOnInfoListener(AlwaysTrueInfoListener)
            //显示头一帧视频之后去掉黑色背景
            player.setOnFirstFrameDisplayedListener(FirstFrameListener())
            if (fastPreview) {
                player.setVideoEffectProcessorParams(stuckPointFilePath, stuckPointOffset)
            }
            player.prepare()
            //设置开始播放
            player.start()
        } catch (e: Exception) {
            // An exception from any player call ends up here, so playback stays stopped and no
            // first-frame callback hides the cover.
            e.printStackTrace()
        }
    }

    private fun prepareDataSource(): Boolean {
        // Example: one image plus one 3000 ms video in normal mode gives durations of 4000 and
        // 3000. totalPlayTime comes from the caller unchanged.
        if (!mediaList.isNullOrEmpty()) {
            val fileList = ArrayList<InputFileInfo>()
            mediaList?.forEach {
                val info = InputFileInfo()
                info.filePath = it.path
                // Items that are neither GalleryImageMedia nor GalleryVideoMedia keep only their
                // path and the InputFileInfo defaults.
                when (it) {
                    is GalleryImageMedia -> {
                        info.mediaType = 1
                        // 快速预览固定单图片的播放时间
                        if (fastPreview) {
                            info.playDuration = 100L
                        } else {
                            info.playDuration = 4000L
                        }
                        info.rotation = it.orientation
                    }
                    is GalleryVideoMedia -> {
                        info.mediaType = 2
                        info.playDuration = it.duration
                    }
                }
                fileList.add(info)
            }


            val concatDataSource = ConcatDataSource()
            concatDataSource.inputFileList = fileList.toTypedArray()
            concatDataSource.totalPlayTime = totalPlayTime


            player.setDataSource(concatDataSource)
            // The list source uses scale type 0, and the single-file branch uses 1.
            player.setVideoScaleType(0)
            return true
        } else if (!videoPath.isNullOrEmpty()) {
            val fileList = ArrayList<InputFileInfo>()
            val info = InputFileInfo()
            info.filePath = videoPath
            info.mediaType = 2
            fileList.add(info)
            val concatDataSource = ConcatDataSource()
            concatDataSource.inputFileList = fileList.toTypedArray()
            concatDataSource.totalPlayTime = totalPlayTime


            player.setDataSource(concatDataSource)
            player.setVideoScaleType(1)
            return true
        } else {
            return false
        }
    }

    fun setCoverVisible(visible: Boolean) {
        coverView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    //显示头一帧视频之后去掉黑色背景
    private inner class FirstFrameListener : IMediaPlayer.OnFirstFrameDisplayedListener {
        override fun onFirstFrameDisplayed(mp: IMediaPlayer?) {
            // Hides the cover 50 ms after the player reports its first frame.
            getMainHandler().postDelayed({
                setCoverVisible(false)
            }, 50L)
        }
    }

    fun resume() {
        if (playerPrepared) {
            player.resume()
        }
    }

    fun pause() {
        if (playerPrepared) {
            player.pause()
        }
    }

    fun release() {
        if (playerPrepared) {
            // Clearing the flag first makes later pause, resume and clock-sync calls skip the
            // released player.
            playerPrepared = false
            player.stop()
            player.release()
        }
    }

    fun syncExternalClock(currentTime: Long) {
        if (playerPrepared) {
            // Forwards the caller's current time to the player as its external clock.
            player.setExternalClock(currentTime)
        }
    }

    private object AlwaysTrueInfoListener : IMediaPlayer.OnInfoListener {
        override fun onInfo(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
            // Reports every info event as handled.
            return true
        }
    }
}
