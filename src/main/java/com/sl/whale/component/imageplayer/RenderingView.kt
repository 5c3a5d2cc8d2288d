/*
 * Draws the current frame's bitmap onto a transparent SurfaceView from its own HandlerThread.
 * loadRenderingSource fetches each image asynchronously, scales it to screen width or center-crops
 * tall first frames, and stores the bitmap and vertical offset on the source. play then switches
 * the current source and posts a draw message. Drawing and clearing happen only on the handler
 * thread through HANDLER_DRAW and HANDLER_CLEAR messages. Messages sent before that thread's
 * looper is ready are dropped, because the handler is still null then.
 */
package com.sl.whale.component.imageplayer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView

import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.datasource.DataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.CloseableBitmap
import com.sl.whale.common.util.extension.BitmapUtil
import com.sl.whale.common.view.imageview.WhaleRemoteImageView
import com.sl.whale.component.usertrack.UtTrackHelper
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.util.DensityUtil

/**
 * 渲染视图
 */
class RenderingView : SurfaceView, SurfaceHolder.Callback {
    private var mRenderingImages = ArrayList<WhaleRemoteImageView>()
    private var mCurrentRenderingSource: RenderingSource? = null
    /**
     * Handler on the draw thread's looper. It stays null until onLooperPrepared runs, so every
     * send uses ?. and is skipped before then.
     */
    private var mReceiver: Handler? = null
    /**
     * Turns on anti-aliasing and bitmap filtering when the scaled bitmap is drawn.
     */
    private val mDrawPaint: PaintFlagsDrawFilter = PaintFlagsDrawFilter(
            0,
            Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
    )
    private var mRenderingDrawThread: RenderingDrawThread? = null
    private val mPaint: Paint = Paint()
    /**
     * Set after the first successful draw, so onMixStartCallback fires once per reset.
     */
    private var isDrawFistFrame = false
    /**
     * Invoked on the draw thread, not the main thread.
     */
    var onMixStartCallback: (() -> Unit)? = null

    /**
     * Each constructor makes the surface transparent, registers this view for surface callbacks
     * and starts its own draw thread.
     */
    constructor(context: Context) : super(context) {
        holder.setFormat(PixelFormat.TRANSPARENT)
        holder.addCallback(this)
        mRenderingDrawThread = RenderingDrawThread("TAG")
        mRenderingDrawThread?.start()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        holder.setFormat(PixelFormat.TRANSPARENT)
        holder.addCallback(this)
        mRenderingDrawThread = RenderingDrawThread("TAG")
        mRenderingDrawThread?.start()
    }

    constructor(
            context: Context,
            attributeSet: AttributeSet,
            defStyleAttr: Int
    ) : super(context, attributeSet, defStyleAttr) {
        holder.setFormat(PixelFormat.TRANSPARENT)
        holder.addCallback(this)
        mRenderingDrawThread = RenderingDrawThread("TAG")
        mRenderingDrawThread?.start()
    }

    /**
     * Forgets the current source and the first-frame state, then asks the draw thread to wipe the
     * surface; loaded bitmaps stay on their sources.
     */
    fun resetView() {
        isDrawFistFrame = false
        mRenderingImages.clear()
        mCurrentRenderingSource = null
        mReceiver?.sendEmptyMessage(HANDLER_CLEAR)
    }

    private fun trackMessage(module: String, reason: String) {
        val params: MutableMap<String, String> = HashMap()
        params["module"] = module
        params["reason"] = reason
        UtTrackHelper.sendEvent("19999", "未知页面", "", params, "")
    }

    /**
     * Sources with an empty URL are skipped. Failures and cancellations are ignored, so such a
     * source stays not ready.
     */
    fun loadRenderingSource(renderingSource: RenderingSource) {
        if (renderingSource.url.isEmpty()) return
        ImageLoaderFacade.fetchDataSource(
                renderingSource.url,
                ImageOptions.Builder.forSize(
                        DensityUtil.getScreenWidth(),
                        DensityUtil.getScreenHeight()
                ).build(),
                object : DataSubscriber<CloseableReference<CloseableImage>> {
                    override fun onFailure(dataSource: DataSource<CloseableReference<CloseableImage>>?) {

                    }

                    override fun onCancellation(dataSource: DataSource<CloseableReference<CloseableImage>>?) {

                    }

                    override fun onProgressUpdate(dataSource: DataSource<CloseableReference<CloseableImage>>?) {
                    }


                    // Runs when the image arrives. Any exception, including running out of memory,
                    // is reported with the URL and stack trace, and the source keeps whatever
                    // state was already set.
                    override fun onNewResult(dataSource: DataSource<CloseableReference<CloseableImage>>?) {
                        try {
                            val image =
                                    dataSource?.result?.get() as? CloseableBitmap
                                            ?: return
                            renderingSource.isReady = true
                            val bitmapTemp = image.underlyingBitmap
                            // A missing or recycled bitmap triggers a fresh fetch, up to
                            // maxRetryCount extra attempts, counted on the source itself.
                            if (bitmapTemp == null || bitmapTemp.isRecycled) {
                                //加载失败 并且重试次数小于规定值
                                if (renderingSource.retryCount < RenderingSource.maxRetryCount) {
                                    renderingSource.retryCount++
                                    loadRenderingSource(renderingSource)
                                }
                                return
                            }
                            val source = Bitmap.createBitmap(bitmapTemp)
                            // Fits the image to the screen width. A screen width of 1080 and an
                            // image width of 540 give 2.0. A zero width falls back to 1 so nothing
                            // is divided by zero.
                            val scale: Float = if (source.width == 0)
                                1f
                            else DensityUtil.getScreenWidth().toFloat() / source.width
                            // Only crop-to-screen sources at least 1.7 times taller than wide are
                            // center-cropped to the full screen. A 1080x1920 image has a ratio of
                            // about 1.78 and is cropped, while 1080x1350 has 1.25 and is only
                            // scaled.
                            val scaledBitmap = if (renderingSource.isCropToScreen) {
                                val imageHeight = source.height.toFloat()
                                val imageWidth = source.width.toFloat()
                                val imageRatio = if (imageWidth > 0 && imageWidth > 0) {
                                    imageHeight / imageWidth
                                } else {
                                    0f
                                }
                                if ((imageWidth > 0 && imageWidth > 0) && imageRatio >= 1.7f) {
                                    BitmapUtil.centerCropBitmap(
                                            source, imageWidth.toInt(),
                                            imageHeight.toInt(),
                                            DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight()
                                    )
                                } else {
                                    BitmapUtil.scaleBitmap(source, scale)
                                }
                            } else {
                                BitmapUtil.scaleBitmap(source, scale)
                            }
                            renderingSource.bitmap = scaledBitmap
                            // Centers shorter bitmaps vertically. A screen height of 2000 and a
                            // bitmap height of 1200 give an offsetY of 400. Taller bitmaps are
                            // drawn from the top with offset 0.
                            renderingSource.offsetY =
                                    if ((renderingSource.bitmap?.height ?: 0) > DensityUtil.getScreenHeight()) 0f
                                    else (DensityUtil.getScreenHeight() - (renderingSource.bitmap?.height ?: 0)).toFloat() / 2
                        } catch (t: Throwable) {
                            trackMessage("OOMRenderingView", renderingSource.url + ":" + Log.getStackTraceString(t))
                        }
                    }
                }
        )
    }

    fun loadImage(url: String) {

    }

    /**
     * Posts a draw only when a different source becomes current and it is already marked ready.
     * Repeated ticks within the same frame post nothing. indexInList and totalTime are not used.
     */
    fun play(
            renderingSource: RenderingSource,
            indexInList: Int,
            totalTime: Long
    ) {
        if (mCurrentRenderingSource != renderingSource) {
            mCurrentRenderingSource = renderingSource
            if (mCurrentRenderingSource == null || mCurrentRenderingSource!!.isReady) {
                mReceiver?.sendEmptyMessage(HANDLER_DRAW)
            }
        }
    }

    /**
     * Redraws the current source once the surface exists, since earlier draws returned without a
     * valid surface.
     */
    override fun surfaceCreated(holder: SurfaceHolder?) {
        mReceiver?.sendEmptyMessage(HANDLER_DRAW)
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {

    }

    /**
     * Drops pending draw and clear messages; the draw thread itself keeps running.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        mReceiver?.removeCallbacksAndMessages(null)
    }

    /**
     * Runs on the draw thread. It returns without drawing when there is no current bitmap, when
     * the bitmap was recycled by a timeline replacement, or when the surface is not valid.
     */
    fun renderingDraw() {
        if (mCurrentRenderingSource == null || mCurrentRenderingSource?.bitmap == null) return
        if (mCurrentRenderingSource?.bitmap?.isRecycled == true) return
        var canvas: Canvas? = null
        try {
            if (holder != null && holder.surface != null && holder.surface.isValid) {
                canvas = holder.lockCanvas()
            } else {
                return
            }
            if (canvas == null) {
                return
            }
            canvas.setDrawFilter(mDrawPaint)
            // Wipes the previous frame to transparent first, because the surface keeps its old
            // contents.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            canvas.drawBitmap(
                    mCurrentRenderingSource?.bitmap,
                    0F,
                    mCurrentRenderingSource?.offsetY ?: 0f,
                    mPaint
            )
            // onMixStartCallback fires only on the first successful draw after a reset.
            if (!isDrawFistFrame) {
                onMixStartCallback?.invoke()
            }
            isDrawFistFrame = true
        } catch (t: Throwable) {
            // On any drawing error the locked canvas is still handed back, so the surface is not
            // left locked.
            safetyUnLock(canvas)
            return
        }
        safetyUnLock(canvas)
    }

    /**
     * Runs on the draw thread for HANDLER_CLEAR and fills the surface with transparent pixels.
     * Errors are ignored, and the canvas is unlocked afterwards.
     */
    fun clearSurface() {
        var canvas: Canvas? = null
        try {
            if (holder != null && holder.surface != null && holder.surface.isValid) {
                canvas = holder.lockCanvas()
            } else {
                return
            }
            if (canvas == null) {
                return
            }
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        } catch (t: Throwable) {
        }
        safetyUnLock(canvas)
    }

    /**
     * Posts the canvas only while the surface is still valid; any exception from unlocking is
     * swallowed.
     */
    private fun safetyUnLock(canvas: Canvas?) {
        try {
            if (canvas != null && holder != null && holder.surface != null && holder.surface.isValid) {
                holder.unlockCanvasAndPost(canvas)
            }
        } catch (t: Throwable) {

        }
    }

    /**
     * Looper thread that owns mReceiver and handles draw and clear requests one at a time, in the
     * order they were sent.
     */
    inner class RenderingDrawThread(name: String?) : HandlerThread(name), Handler.Callback {
        override fun onLooperPrepared() {
            super.onLooperPrepared()
            mReceiver = Handler(looper, this)
        }

        /**
         * Null or unknown messages are ignored; every message is reported as handled.
         */
        override fun handleMessage(message: Message?): Boolean {
            when (message?.what) {
                HANDLER_DRAW -> {
                    renderingDraw()
                }
                HANDLER_CLEAR -> {
                    clearSurface()
                }
            }
            return true
        }
    }

    companion object {
        const val HANDLER_DRAW = 1
        const val HANDLER_CLEAR = 2
        const val TAG = "RenderingView"
    }
}
