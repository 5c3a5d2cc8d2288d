/*
 * Draws a pulsing tunnel. One of two bitmaps, chosen by the tunnel type, is painted seven times
 * around the view center at shrinking scales and falling alphas, and the whole stack slowly
 * shrinks before snapping back. A HandlerThread decodes the bitmaps off the UI thread and drives a
 * loop: each HANDLER_DRAW advances the offset and posts an invalidate, and every onDraw queues the
 * next HANDLER_DRAW 30 ms later. mReceiver exists only once that thread's looper is ready, so
 * earlier calls through it do nothing. destroy stops the thread and recycles the bitmaps.
 */
package com.sl.whale

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.AttributeSet
import android.view.View
import com.sl.whale.common.util.extension.BitmapUtil

class TunnelView : View {
    companion object {
        const val ANIMATION_TIME = 1000
        const val REFRESH_MAX_TIME = 30L
        const val HANDLER_DRAW = 1
        const val HANDLER_ANIMATION = 2
        const val HANDLER_INIT_RESOURCE = 3
        const val TUNNEL_TYPE_BLUE = 1
        const val TUNNEL_TYPE_RED = 2
    }

    private var mReceiver: Handler? = null
    private var mTunnelBitmapBlue: Bitmap? = null
    private var mTunnelBitmapRed: Bitmap? = null
    private var mViewHeight: Int = 0
    private var mViewWidth: Int = 0
    private var mRefreshThread = RefreshThread("TunnelView Thread")
    private var mAnimationOffset = 1f
    private var mAnimationMinValue = 0.9f
    private var mAnimationMaxValue = 1f
    /**
     * 1000 / 30 ≈ 33.3 frames per animation cycle.
     */
    private var mFrameCount: Float = ANIMATION_TIME / REFRESH_MAX_TIME.toFloat()
    private var mAnimationRectF = RectF()
    private var mLineList = ArrayList<Float>(6)
    private var mTunnelType = TUNNEL_TYPE_BLUE
    private var mPaint = Paint()
    private var mScaleCount = 6
    private var mAnimationValue = 0.0f


    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )

    init {
        mRefreshThread.start()
        mPaint.color = Color.parseColor("#00ff00")
        // Per-frame step of the offset: 0.1 / 33.3 = 0.003, so shrinking from 1 to 0.9 takes about
        // 33 ticks of 30 ms, roughly one second.
        mAnimationValue =
            if (mFrameCount != 0f) (mAnimationMaxValue - mAnimationMinValue) / mFrameCount else 0f
        var value = 1f
        for (i in 0 until mScaleCount) {
            mLineList.add(value)
            value *= 0.9f
        }
    }

    fun animation() {
        mAnimationOffset -= mAnimationValue
        // At 0.9 the offset jumps straight back to 1, so the motion repeats as a loop rather than
        // a bounce.
        if (mAnimationOffset <= mAnimationMinValue) {
            mAnimationOffset = mAnimationMaxValue
        }
    }


    /**
     * Takes effect at the next onDraw; any value other than TUNNEL_TYPE_RED draws the blue bitmap.
     */
    fun setTunnelType(type: Int) {
        this.mTunnelType = type
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (mScaleCount != 0) {
            mViewHeight = measuredHeight
            mViewWidth = measuredWidth
            mLineList.clear()
            // Clearing the queue also drops a pending draw tick, which onDraw queues again on its
            // next run.
            mReceiver?.removeCallbacksAndMessages(null)
            mReceiver?.sendEmptyMessage(HANDLER_INIT_RESOURCE)
        }
    }

    fun destroy() {
        mLineList.clear()
        mReceiver?.removeCallbacksAndMessages(null)
        // quitSafely lets messages that are already due finish; the isRecycled check in onDraw
        // then skips the recycled bitmaps.
        mRefreshThread.quitSafely()
        mTunnelBitmapBlue?.recycle()
        mTunnelBitmapRed?.recycle()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.save()
        val bitmap = if (mTunnelType == TUNNEL_TYPE_RED) {
            mTunnelBitmapRed
        } else {
            mTunnelBitmapBlue
        }
        if (null != bitmap && !bitmap.isRecycled) {
            var alphaChildValue = 0.35f
            var scaleChildValue = 1f
            // The inclusive range gives seven layers: scales 1, 0.9, 0.81 … and alpha factors 0.35
            // down to 0.05, each times the offset. At offset 1 the first layer has alpha 89.
            for (i in 0..mScaleCount) {
                canvas?.save()
                var a = (mAnimationOffset * alphaChildValue* 255).toInt()
                if (a < 0) {
                    a = 0
                }
                mPaint.alpha = a
                // Scaling about the view center keeps every smaller copy centered, while the
                // bitmap itself is drawn at the origin.
                canvas?.scale(
                    mAnimationOffset * scaleChildValue,
                    mAnimationOffset * scaleChildValue,
                    mViewWidth.toFloat() / 2,
                    mViewHeight.toFloat() / 2
                )
                canvas?.drawBitmap(bitmap, 0.0f, 0.0f, mPaint)
                scaleChildValue *= 0.9f
                alphaChildValue -= 0.05f
                canvas?.restore()
            }
            canvas?.restore()
        }
        // Removing first keeps at most one HANDLER_DRAW queued even if onDraw runs several times,
        // so the offset advances once per tick.
        mReceiver?.removeMessages(HANDLER_DRAW)
        mReceiver?.sendEmptyMessageDelayed(HANDLER_DRAW, REFRESH_MAX_TIME)

    }


    private inner class RefreshThread(name: String?) : HandlerThread(name), Handler.Callback {
        override fun handleMessage(msg: Message?): Boolean {
            when (msg?.what) {
                HANDLER_INIT_RESOURCE -> {
                    // Sizes are zero before the first measure; onMeasure sends this message again
                    // once they are set.
                    if (mViewHeight == 0 || mViewWidth == 0) {
                        return true
                    }
                    // Each bitmap is decoded only if absent or recycled, so repeated messages
                    // reuse the loaded ones.
                    if (mTunnelBitmapRed != null) {
                        val bitmap = mTunnelBitmapRed
                        if (null != bitmap && bitmap.isRecycled) {
                            mTunnelBitmapRed = BitmapUtil.resizeBitmap(
                                BitmapFactory.decodeResource(resources, R.drawable.whale_tunnel_red),
                                mViewWidth,
                                mViewHeight
                            )
                        }
                    } else {
                        mTunnelBitmapRed = BitmapUtil.resizeBitmap(
                            BitmapFactory.decodeResource(resources, R.drawable.whale_tunnel_red),
                            mViewWidth,
                            mViewHeight
                        )
                    }

                    if (mTunnelBitmapBlue != null) {
                        val bitmap = mTunnelBitmapBlue
                        if (null != bitmap && bitmap.isRecycled) {
                            mTunnelBitmapBlue = BitmapUtil.resizeBitmap(
                                BitmapFactory.decodeResource(
                                    resources,
                                    R.drawable.whale_tunnel_blue
                                ), mViewWidth, mViewHeight
                            )
                        }
                    } else {
                        mTunnelBitmapBlue = BitmapUtil.resizeBitmap(
                            BitmapFactory.decodeResource(resources, R.drawable.whale_tunnel_blue),
                            mViewWidth,
                            mViewHeight
                        )
                    }
                }

                HANDLER_ANIMATION -> {
                    // Redraws without advancing the offset.
                    postInvalidate()
                }

                HANDLER_DRAW -> {
                    // The offset advances on this thread, then the UI thread is asked to redraw;
                    // that redraw queues the next tick.
                    animation()
                    postInvalidate()
                }
            }
            return true
        }

        override fun onLooperPrepared() {
            super.onLooperPrepared()
            // The handler is bound to this thread's looper with this callback, and the first
            // resource load and the first draw tick are queued at once.
            mReceiver = Handler(looper, this)
            mReceiver?.sendEmptyMessage(HANDLER_INIT_RESOURCE)
            mReceiver?.sendEmptyMessage(HANDLER_DRAW)
        }

    }
}
