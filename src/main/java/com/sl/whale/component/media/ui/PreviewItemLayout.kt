/*
 * Shows one gallery preview item, either an image or a video with its cover. Assigning mediaData
 * loads the cover, and for a video it also keeps the item in videoMediaItem. bindPlayerView moves
 * a TextureView, MediaPlayer and play icon handed in from outside into videoContainer and attaches
 * surfaceTextureListener. When the texture becomes available, the listener wraps it in a Surface
 * and calls play. Player callbacks then switch the icon, hide the cover on the first frame, and
 * fit the TextureView to the video size once per bind.
 */
package com.sl.whale.component.media.ui

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.sl.whale.R
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.common.util.ShareUtil
import com.sl.whale.common.util.extension.observable
import com.sl.whale.common.view.imageview.WhaleRemoteImageView
import com.sl.whale.component.appmonitor.WhaleFullLinkMonitor
import com.sl.whale.component.media.constants.GalleryImageType
import com.sl.whale.component.media.model.BaseGalleryMedia
import com.sl.whale.component.media.model.GalleryImageMedia
import com.sl.whale.component.media.model.GalleryVideoMedia
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DensityUtil

import java.io.File

/**
 * 图集选择预览切片
 */
class PreviewItemLayout : FrameLayout {

    private var mTextureView: TextureView? = null

    private var mMediaPlayer: MediaPlayer? = null

    private var mImagePlay: ImageView? = null

    /**
     * Lets resize run only for the first video size report after each bindPlayerView, which clears
     * it.
     */
    private var isResetSize = false

    private val videoContainer: FrameLayout by lazy { findViewById<FrameLayout>(R.id.video_container) }

    internal val mImageCover: WhaleRemoteImageView by lazy { findViewById<WhaleRemoteImageView>(R.id.image_view) }

    /**
     * Set when the texture becomes available and nulled when it is destroyed; play hands the
     * player whatever value it holds at call time.
     */
    internal var surface: Surface? = null

    /**
     * Assigned only when a video is set; setting an image afterwards leaves the earlier value in
     * place.
     */
    internal var videoMediaItem: GalleryVideoMedia? = null

    /**
     * Each assignment runs this block; the cover is made visible again because playback hides it.
     */
    var mediaData: BaseGalleryMedia? by observable(null) {
        mImageCover.visibility = View.VISIBLE

        (mediaData as? GalleryImageMedia) ?. apply {
            if (this.imageType == GalleryImageType.GIF) {
                // 大于 2MB 的 GIF 只显示默认封面
                if (this.size > 2097152) {
                    val options = ImageOptions.Builder(DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight())
                                    .build()
                    ImageLoaderFacade.display(mImageCover, ImageLoaderFacade.resourceUri(R.drawable.whale_default_cover_big), options)
                } else {
                    // GIFs up to that size show thumbnailPath rather than path, with
                    // enableOnlyFromCache on the options.
                    val options = ImageOptions.Builder(DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight())
                            .enableOnlyFromCache()
                            .build()
                    ImageLoaderFacade.display(mImageCover, ImageLoaderFacade.fileUri(this.thumbnailPath), options)
                }
            } else {
                val options = ImageOptions.Builder(DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight())
                        .build()
                ImageLoaderFacade.display(mImageCover, ImageLoaderFacade.fileUri(this.path), options)
            }
        }

        (mediaData as? GalleryVideoMedia) ?. apply {
            videoMediaItem = this

            try {
                // A non-hierarchical URI is reported but still passed to setImageURI.
                if (!this.coverUri.isHierarchical) {
                    WhaleFullLinkMonitor.getInstance().reportError(GsonHelper.toJson2(this),
                            WhaleFullLinkMonitor.FullLinkErrorType.GalleryUriError, this.coverUri.toString())
                }

                mImageCover.setImageURI(this.coverUri, context)
            } catch (e: Exception) {
                WhaleFullLinkMonitor.getInstance().reportError(GsonHelper.toJson2(this),
                        WhaleFullLinkMonitor.FullLinkErrorType.GalleryUriError, this.coverUri.toString())
            }
        }
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    init {
        inflate(context, R.layout.fragment_preview_item, this)
    }

    /**
     * Clears isResetSize so the next video size report resizes the view again, and resets the icon
     * to the play state.
     */
    fun bindPlayerView(textureView: TextureView, mediaPlayer: MediaPlayer, imagePlay: ImageView) {
        isResetSize = false

        this.mTextureView = textureView
        this.mMediaPlayer = mediaPlayer
        this.mImagePlay = imagePlay
        (textureView.parent as? ViewGroup) ?. apply {
            removeAllViews()
        }

        textureView.surfaceTextureListener = surfaceTextureListener

        videoContainer.addView(textureView)

        showPlayButtonState(false)
    }

    fun showCover(isShow: Boolean) {
        mImageCover.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    private fun showPlayButtonState(isPlay: Boolean) {
        if (isPlay) {
            mImagePlay ?. setImageResource(R.drawable.icon_gallery_video_pause)
        } else {
            mImagePlay ?. setImageResource(R.drawable.icon_gallery_video_play)
        }
    }

    /**
     * reset returns the player to its idle state so setDataSource is allowed whatever state an
     * earlier call left it in. Listeners are registered again on each call, replacing the earlier
     * ones. Exceptions are only printed, so the icon keeps its current state.
     */
    internal fun play(filePath: String) {
        try {
            mMediaPlayer ?. reset()
            mMediaPlayer ?. setDataSource(filePath)
            mMediaPlayer ?. setSurface(surface)
            mMediaPlayer ?. setAudioStreamType(AudioManager.STREAM_MUSIC)
            mMediaPlayer ?. setOnPreparedListener {
                mMediaPlayer ?. start()

                // 视频播放开始
                showPlayButtonState(true)
            }

            mMediaPlayer ?. setOnInfoListener { _, what, _ ->
                if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
                    // 播放器开始渲染画面，隐藏自定义的缩略图
                    showCover(false)
                }

                // Returning true marks the info event as handled.
                true
            }

            mMediaPlayer ?. setOnVideoSizeChangedListener { _, width, height ->
                if (!isResetSize) {
                    resize(width, height)
                }

                // Set even when resize returned early on a zero size, so a later valid size is not
                // applied until the next bind.
                isResetSize = true
            }

            mMediaPlayer ?. setOnErrorListener { _, _, _ ->
                showPlayButtonState(false)

                // Returning true keeps the completion listener from being called after an error.
                true
            }
            mMediaPlayer ?. prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 根据比例和视频像素大小，调整播放器尺寸
     */
    private fun resize(videoWidth: Int, videoHeight: Int) {
        if (videoWidth == 0 || videoHeight == 0) {
            // 牢记不能除于0
            return
        }

        // Example: a 1920x1080 video gives a ratio of about 1.78.
        val videoRatio = videoWidth.toFloat() * 1.0f / videoHeight.toFloat()
        // Falls back to the screen width and content height when the container has not been laid
        // out yet and reports 0.
        val containerWidth = if (videoContainer.width == 0) ShareUtil.getRealScreenWidth(ContextUtil.getContext()) else videoContainer.width
        val containerHeight = if (videoContainer.height == 0) ShareUtil.getContentHeight(ContextUtil.getContext()) else videoContainer.height

        var needWidth = 0
        var needHeight = 0

        // 优先宽满，后高满
        if (videoRatio >= 1) {
            // 优先宽满
            needWidth = containerWidth
            // Example: a 1080x1920 container and a ratio of 1.78 give 1080x607, centred with a top
            // offset of (1920 − 607) / 2 = 656.
            needHeight = (containerWidth / videoRatio).toInt()
        } else {
            // 优化高满
            needHeight = containerHeight
            needWidth = (videoRatio * containerHeight).toInt()

            // Example: a 480x1280 video (ratio 0.375) in a 1080x1920 container first gets width
            // 720. That is below 1080, so it becomes 1080x2880, and the top offset of −480 puts
            // part of the frame outside the container.
            if (needWidth < containerWidth) {
                // 此时宽度不足容器宽度，所以这个时候要选择宽满
                needWidth = containerWidth
                needHeight = (containerWidth / videoRatio).toInt()
            }
        }

        // Centring offsets. They are negative when the needed size exceeds the container.
        val left = (containerWidth - needWidth) / 2
        val top = (containerHeight - needHeight) / 2
        val right = left + needWidth
        val bottom = top + needHeight

        // Width and height change only if the TextureView already has layout params, which addView
        // provides.
        mTextureView?.layoutParams?.width = needWidth
        mTextureView?.layoutParams?.height = needHeight
        (mTextureView?.layoutParams as? FrameLayout.LayoutParams)?.leftMargin = left
        (mTextureView?.layoutParams as? FrameLayout.LayoutParams)?.topMargin = top
        (mTextureView?.layoutParams as? FrameLayout.LayoutParams)?.rightMargin = right
        (mTextureView?.layoutParams as? FrameLayout.LayoutParams)?.bottomMargin = bottom
        mTextureView?.requestLayout()
    }

    /**
     * 监听组件创建事件
     */
    private val surfaceTextureListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {

        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {

        }

        // Returning true lets the TextureView release the SurfaceTexture itself.
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
            this@PreviewItemLayout.surface = null
            return true
        }

        override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
            // Playback starts only when videoMediaItem has a non-empty path that names an existing
            // file. For an image item, or a video whose file is missing, the surface is stored and
            // nothing plays.
            this@PreviewItemLayout.surface = Surface(surface)
            videoMediaItem ?. path ?. apply {
                if (this.isNotEmpty()) {
                    val file = File(this)
                    if (file.exists()) {
                        // 当组件可以使用的时候，开始播放
                        play(this)
                    }
                }
            }
        }
    }
}
