/*
 * Draws a gradient stroke arc that ends at the top of a circle and shrinks as its start angle
 * moves clockwise. setProgress sets the start angle at once, while startAnim animates it from the
 * given progress to 270 degrees, repainting on each frame and calling back when the animator ends.
 * Stroke width and the WIDTH square live in the companion, so every instance shares them.
 */
package com.sl.whale.module.feed.barrage.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.sl.whale.R
import com.selvanix.music.util.DensityUtil

class BarrageOffsetProgress : View {

    companion object {
        private var STROKE_WIDTH = DensityUtil.dp2px(2f).toFloat()
        private var WIDTH = DensityUtil.dp2px(54f).toFloat()
        const val START_ANGLE = -90f
        const val SWEEP_ANGLE = 270f
    }

    /**
     * Inset by the stroke width so the stroke stays inside the WIDTH square; with 54 dp and 2 dp
     * that is 2 to 52 dp.
     */
    private var oval = RectF(
        STROKE_WIDTH,
        STROKE_WIDTH,
        WIDTH - STROKE_WIDTH,
        WIDTH - STROKE_WIDTH
    )
    private var paint = Paint()

    private var curAngle: Float = START_ANGLE
    private var sweepAngle: Float = SWEEP_ANGLE

    init {
        paint.strokeWidth = STROKE_WIDTH
        initPaint(
            LinearGradient(
                0f,
                0f,
                WIDTH,
                WIDTH,
                Color.parseColor("#8022FF"),
                Color.parseColor("#FF5454"),
                Shader.TileMode.MIRROR
            )
        )
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.BarrageOffsetProgress)
            // Writes the shared companion WIDTH from styleable index 0, falling back to 54 dp.
            WIDTH =
                a.getDimensionPixelSize(0, DensityUtil.dp2px(54f)).toFloat()
            paint.strokeWidth = STROKE_WIDTH
            initPaint(
                LinearGradient(
                    0f, 0f, WIDTH, WIDTH,
                    Color.parseColor("#8022FF"),
                    Color.parseColor("#FF5454"),
                    Shader.TileMode.MIRROR
                )
            )
        }
    }

    private fun initPaint(shader: LinearGradient) {
        paint.shader = shader
        paint.strokeCap = Paint.Cap.ROUND
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
    }

    private var anim: ValueAnimator? = null

    /**
     * Listeners are removed before cancel so the pending end callback does not fire.
     */
    fun reset() {
        anim?.removeAllUpdateListeners()
        anim?.removeAllListeners()
        anim?.cancel()
        anim = null
    }

    fun startAnim(progress : Float = 0.25f, duration : Long = 1000,callback: () -> Unit = {}) {
        anim?.cancel()
        // Maps progress to a start angle: 0.25 gives 0 degrees, so the arc animates from 0 to 270
        // with sweep 270 minus it, shrinking from 270 to nothing.
        val curPercent = START_ANGLE + 360 * progress
        if (anim == null) anim = ValueAnimator.ofFloat(curPercent, SWEEP_ANGLE) else {
            anim?.removeAllUpdateListeners()
            anim?.setFloatValues(curPercent, SWEEP_ANGLE)
        }
        anim?.addUpdateListener {
            curAngle = it.animatedValue as Float
            sweepAngle = SWEEP_ANGLE - curAngle
            invalidate()
        }
        anim?.duration = duration
        anim?.addListener(AnimationEndCallback(callback))
        anim?.start()
    }

    /**
     * Same mapping without animation; 0.5 gives start 90 and sweep 180.
     */
    fun setProgress(progress : Float) {
        curAngle = START_ANGLE + 360 * progress
        sweepAngle = SWEEP_ANGLE - curAngle
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.drawArc(oval, curAngle, sweepAngle, false, paint)
        super.onDraw(canvas)
    }

}
