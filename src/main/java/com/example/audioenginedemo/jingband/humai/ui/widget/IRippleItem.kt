package com.example.audioenginedemo.jingband.humai.ui.widget

import android.graphics.Canvas
import android.graphics.Paint

/**
 * Base for one ripple ring that grows from baseRadius by radiusRange over stepCount frames and
 * fades out. The owner calls isFinished() once per frame, which advances the ring by one step
 * (calling step()) until stepCount steps are done, and then draw(canvas) for the frame.
 * init() runs from this constructor, before subclass property initializers, so it may only use
 * the accessors of this class.
 */
abstract class IRippleItem(
    private val centerX: Float,
    private val centerY: Float,
    animSize: Float,
    step: Int,
    scale: Float
) {

    private val stepCount: Int = if (step <= 0) 1 else step
    private val scale: Float = if (scale == 0f) 1.0f else scale
    private val radiusRange: Float = animSize * this.scale
    private val baseRadius: Float = Math.max(1f, animSize * this.scale / 4f)
    private val ringPaint: Paint = Paint()
    private var currentStep = 0
    private var alphaIndex = 0
    private var alphaDecrement = 0
    private var radiusIncrement = 0f
    private var finished = false

    init {
        ringPaint.isAntiAlias = true
        ringPaint.alpha = MAX_ALPHA
        init()
    }

    /** Sets the paint and the per-step increments. */
    abstract fun init()

    /** Advances the look of the ring to currentStep(). */
    abstract fun step()

    /** Draws the ring as it is at currentStep(). */
    abstract fun draw(canvas: Canvas)

    /** Advances one step; true once all steps are done (and from then on). */
    fun isFinished(): Boolean {
        if (finished || currentStep >= stepCount) {
            finished = true
            return true
        }
        step()
        currentStep++
        return false
    }

    /** The same as isFinished(), for callers that read it as a property. */
    @get:JvmName("isFinishedProperty")
    val isFinished: Boolean
        get() = isFinished()

    protected fun centerX(): Float = centerX

    protected fun centerY(): Float = centerY

    protected fun baseRadius(): Float = baseRadius

    protected fun radiusRange(): Float = radiusRange

    protected fun stepCount(): Int = stepCount

    protected fun currentStep(): Int = currentStep

    protected fun maxAlpha(): Int = MAX_ALPHA

    protected fun ringPaint(): Paint = ringPaint

    protected fun alphaIndex(): Int = alphaIndex

    protected fun setAlphaIndex(index: Int) {
        alphaIndex = index
    }

    protected fun alphaDecrement(): Int = alphaDecrement

    protected fun setAlphaDecrement(decrement: Int) {
        alphaDecrement = decrement
    }

    protected fun radiusIncrement(): Float = radiusIncrement

    protected fun setRadiusIncrement(increment: Float) {
        radiusIncrement = increment
    }

    companion object {
        const val MAX_ALPHA = 255
    }
}
