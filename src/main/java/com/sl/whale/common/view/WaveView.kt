/*
 * Draws a ripple of concentric circles expanding from the view center. While running, a
 * self-reposting runnable adds a Circle about every mSpeed ms. onDraw draws each circle with a
 * radius and fading alpha taken from its age and drops those older than mDuration. Redraws repeat
 * every REFRESH ms while any circle remains, so stop() lets existing rings finish while
 * stopImmediately() clears them. start() works only when the view is visible and DeviceManager
 * reports barrage enabled. Circles read radii, duration and interpolator live on every frame.
 */
package com.sl.whale.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import com.sl.whale.common.util.DeviceManager
import com.selvanix.music.util.DensityUtil

class WaveView : View {
    private val mCircleList = ArrayList<Circle>()
    private val mPaint: Paint

    private var mInitialRadius: Float = 0.toFloat()
    private var mIsRunning = false
    private var mLastCreateTime: Long = 0
    private var mMaxRadius: Float = 0.toFloat()
    private var mMaxRadiusSet: Boolean = false
    private var mDuration: Long = 1000
    private var mSpeed = 500
    private var mMaxRadiusRate = 1.0f

    /**
     * Once mIsRunning is false, the next run posts nothing, which ends the loop.
     */
    private val mCreateCircle = object : Runnable {
        override fun run() {
            if (mIsRunning) {
                newCircle()
                postDelayed(this, mSpeed.toLong())
            }
        }
    }
    private var mInterpolator: Interpolator? = null

    constructor(context: Context) : super(context) {
        mInterpolator = LinearInterpolator()
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mInterpolator = LinearInterpolator()
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    }

    /**
     * 设置Style
     *
     * @param style Style of circle
     */
    fun setStyle(style: Paint.Style) {
        mPaint.style = style
    }

    /**
     * Unless setMaxRadius was called, the max radius follows the size: a 200×100 view at rate 1.0
     * gives 50 px. A new rate takes effect only on the next size change.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (!mMaxRadiusSet) {
            mMaxRadius = Math.min(w, h) * mMaxRadiusRate / 2.0f
        }
    }

    /**
     * 设置最大波纹半径，为控件宽、高最小值的一半
     *
     * @param maxRadiusRate 比例
     */
    fun setMaxRadiusRate(maxRadiusRate: Float) {
        mMaxRadiusRate = maxRadiusRate
    }

    /**
     * 设置画笔的颜色
     *
     * @param color 颜色
     */
    fun setColor(color: Int) {
        mPaint.color = color
    }

    /**
     * 开启扩散效果
     */
    fun start() {
        // The mIsRunning guard keeps a repeated start() from launching a second posting loop.
        if (!mIsRunning && visibility == View.VISIBLE && DeviceManager.getInstance().isBarrageEnabled()) {
            mIsRunning = true
            mCreateCircle.run()
        }
    }

    override fun setVisibility(visibility: Int) {
        // Any non-visible state halts creation of new circles before the visibility change is
        // applied.
        if (visibility != View.VISIBLE) {
            stop()
        }
        super.setVisibility(visibility)
    }

    /**
     * 停止扩散效果
     */
    fun stop() {
        mIsRunning = false
    }

    /**
     * 立即停止扩散效果
     */
    fun stopImmediately() {
        mIsRunning = false
        mCircleList.clear()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // An explicit iterator lets expired circles be removed during the loop.
        val circleIterator = mCircleList.iterator()
        while (circleIterator.hasNext()) {
            val circle = circleIterator.next()
            val radius = circle.radius
            if (System.currentTimeMillis() - circle.createTime < mDuration) {
                mPaint.alpha = 3 * circle.alpha
                // The stroke width grows from 0 to 2 dp as the circle expands, which matters only
                // for stroke paint styles.
                mPaint.strokeWidth = circle.progress * DensityUtil.dip2px(2f)
                canvas.drawCircle((width / 2).toFloat(), (height / 2).toFloat(), radius, mPaint)
            } else {
                circleIterator.remove()
            }
        }
        if (mCircleList.size > 0) {
            // While circles remain, the view redraws every 40 ms. An empty list ends this loop
            // until newCircle invalidates again.
            postInvalidateDelayed(REFRESH)
        }
    }

    /**
     * 设置扩散的半径
     *
     * @param radius 半径
     */
    fun setInitialRadius(radius: Float) {
        mInitialRadius = radius
    }

    /**
     * 设置扩散的速度
     *
     * @param duration 扩散完成的时间
     */
    fun setDuration(duration: Long) {
        mDuration = duration
    }

    /**
     * 设置最大扩散半径
     *
     * @param maxRadius 最大半径
     */
    fun setMaxRadius(maxRadius: Float) {
        mMaxRadius = maxRadius
        mMaxRadiusSet = true
    }

    /**
     * 设置扩散频率
     *
     * @param speed 频率
     */
    fun setSpeed(speed: Int) {
        mSpeed = speed
    }

    internal fun newCircle() {
        val currentTime = System.currentTimeMillis()
        // Throttles creation: a call within mSpeed ms of the last created circle adds nothing.
        if (currentTime - mLastCreateTime >= mSpeed) {
            val circle = Circle()
            mCircleList.add(circle)
            invalidate()
            mLastCreateTime = currentTime
        }
    }

    /**
     * 设置插值器,外部传入
     *
     * @param interpolator 插值器
     */
    fun setInterpolator(interpolator: Interpolator) {
        mInterpolator = interpolator
        if (mInterpolator == null) {
            mInterpolator = LinearInterpolator()
        }
    }

    /**
     * Stores only its creation time. Radius, alpha and progress are derived on each read from
     * elapsed time and the view's current settings.
     */
    private inner class Circle {
        val createTime: Long = System.currentTimeMillis()

        val alpha: Int
            get() {
                // Alpha maps the radius fraction back through the interpolator. With linear
                // interpolation and radius 25 on a 0–100 range, alpha = 255 − 0.25·255 = 191.
                val percent = (radius - mInitialRadius) / (mMaxRadius - mInitialRadius)
                return (255 - mInterpolator!!.getInterpolation(percent) * 255).toInt()
            }

        val radius: Float
            get() {
                // With duration 1000 and linear interpolation, 250 ms elapsed gives a percent of
                // 0.25. Radii of 0 and 100 then give a radius of 25.
                val percent = (System.currentTimeMillis() - createTime) * 1.0f / mDuration
                return mInitialRadius + mInterpolator!!.getInterpolation(percent) * (mMaxRadius - mInitialRadius)
            }

        /**
         * The fraction of the path travelled, rising from 0 at creation toward 1 at mDuration.
         */
        val progress: Float
            get() = (radius - mInitialRadius) / (mMaxRadius - mInitialRadius)
    }

    companion object {
        /**
         * The interval between redraws in ms, about 25 frames per second.
         */
        const val REFRESH: Long = 40
    }

}
