/*
 * Plays one raw video resource, chosen by an XML attribute, on a TextureView with its own
 * MediaPlayer. Playback starts from the surface-texture callback. Once the texture is available, a
 * Surface is wrapped around it and play() loads and asynchronously prepares the resource, starting
 * when it is ready. Lifecycle events pause, resume and release the player once the view is added
 * as an observer of a Lifecycle.
 */
package com.sl.whale.component.mediaplayer

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView

import com.sl.whale.AppIds

class WhaleSimpleTextureVideoView : TextureView, LifecycleObserver {
    /**
     * 是否循环播放
     */
    var mIsLooping: Boolean = false
    /**
     * Created with the view and never replaced, so once destroy() releases it, it stays released.
     */
    private var mMediaPlayer: MediaPlayer = MediaPlayer()

    /**
     * display [MediaPlayer] on.
     */
    private var mSurface: Surface? = null

    /**
     * raw resource id of the video.
     */
    private var mAssetId: Int = -1

    private val mSurfaceTextureListener: SurfaceTextureListener = SurfaceListener(this)

    /**
     * perform when video completion.
     */
    var onCompletionListener: MediaPlayer.OnCompletionListener? = null

    private class SurfaceListener constructor(private val view: WhaleSimpleTextureVideoView) : SurfaceTextureListener {
        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {
        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
            // Returning true lets the TextureView release the SurfaceTexture itself.
            view.mSurface = null
            return true
        }

        override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
            view.mSurface = Surface(surface)
            // Runs each time a texture becomes available, so the resource is reset and loaded
            // again each time.
            view.play()
        }
    }

    constructor(context: Context?) : super(context) {
        surfaceTextureListener = mSurfaceTextureListener
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        surfaceTextureListener = mSurfaceTextureListener
        initAttr(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        surfaceTextureListener = mSurfaceTextureListener
    }

    /**
     * 初始化属性
     */
    private fun initAttr(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, AppIds.Styleable.WhaleSimpleTextureVideoView)
        // Reads index 0 of the styleable array as the raw resource id, defaulting to -1 when it is
        // absent.
        mAssetId = typedArray.getResourceId(0, -1)
        typedArray.recycle()
    }

    /**
     * 播放视频
     */
    internal fun play() {
        try {
            if (mAssetId != -1) {
                mMediaPlayer.reset()

                val file = this.resources.openRawResourceFd(mAssetId)
                mMediaPlayer.setDataSource(file.fileDescriptor, file.startOffset, file.length)
                //设置显示视频显示表面
                mMediaPlayer.setSurface(mSurface)
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
                //准备播放
                mMediaPlayer.setOnPreparedListener {
                    mMediaPlayer.start()
                }
                //播放结束监听
                mMediaPlayer.setOnCompletionListener {
                    // With mIsLooping set, the video restarts from 0 here rather than through
                    // MediaPlayer's own looping. The completion listener is still called on every
                    // pass.
                    if (mIsLooping) {
                        mMediaPlayer.seekTo(0)
                        mMediaPlayer.start()
                    }

                    onCompletionListener?.onCompletion(it)
                }
                mMediaPlayer.prepareAsync()
            }
        } catch (e: Exception) {
            // Load failures are only printed; no listener is told.
            e.printStackTrace()
        }
    }

    /**
     * 销毁视频播放器
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        try {
            mMediaPlayer.stop()
            // Exceptions from stop() or release() are dropped.
            mMediaPlayer.release()
        } catch (e: Exception) {

        }
    }

    /**
     * 暂停播放
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause() {
        if (mMediaPlayer.isPlaying) {
            mMediaPlayer.pause()
        }
    }

    /**
     * 恢复播放
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        if (!mMediaPlayer.isPlaying) {
            mMediaPlayer.start()
        }
    }
}
