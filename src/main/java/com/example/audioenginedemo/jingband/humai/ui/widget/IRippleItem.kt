package com.example.audioenginedemo.jingband.humai.ui.widget

import android.graphics.Canvas
import android.graphics.Paint

/**
 * Base for one ripple animation. prepare() runs from this init, before subclass property
 * initializers, so subclass fields are not yet set there.
 */
abstract class IRippleItem(offsetX: Float, offsetY: Float, itemSize: Float, duration: Int, scale: Float) {

    abstract fun prepare()

    abstract fun drawFrame(canvas: Canvas)

    abstract fun advance()

    private var centerX: Float = 0f
    private var centerY: Float = 0f
    private var animSize: Float = 0f
    private var scale: Float = 1.0f
    private var halfWidth: Float = 112f
    private var halfHeight: Float = 128f
    private var paint: Paint = Paint()
    private var duration: Int = 30
    private var maxAlpha: Int = 128
    private var frameCount: Int = 0
    private var alpha: Int = 0
    private var layer: Int = 0
    private var progress: Float = 0f
    private var finished = false


    init {
        this.centerX = offsetX
        this.centerY = offsetY
        this.animSize = itemSize
        // Zero becomes 1 so the item still finishes after two frames.
        this.duration = if (duration == 0) 1 else duration
        // Zero becomes 1 so the item is not collapsed to nothing.
        this.scale = if (scale == 0f) 1.0f else scale
        paint.isAntiAlias = true
        // Half size after scaling: itemSize 112 with scale 1.5 gives 84.
        halfWidth = animSize / 2
        halfHeight = animSize / 2
        halfWidth *= this.scale
        halfHeight *= this.scale
        prepare()
    }

    protected fun getCenterX(): Float {
        return centerX
    }

    protected fun getCenterY(): Float {
        return centerY
    }

    protected fun getHalfWidth(): Float {
        return halfWidth
    }

    protected fun getHalfHeight(): Float {
        return halfHeight
    }

    protected fun getPaint(): Paint {
        return paint
    }

    protected fun getDuration(): Int {
        return duration
    }

    protected fun getMaxAlpha(): Int {
        return maxAlpha
    }

    protected fun getFrameCount(): Int {
        return frameCount
    }

    protected fun setAlpha(alpha: Int) {
        this.alpha = alpha
    }

    protected fun getAlpha(): Int {
        return alpha
    }

    protected fun setLayer(layer: Int) {
        this.layer = layer
    }

    protected fun getLayer(): Int {
        return layer
    }

    protected fun setProgress(progress: Float) {
        this.progress = progress
    }

    protected fun getProgress(): Float {
        return progress
    }

    fun isFinished(): Boolean {
        return finished
    }

    /**
     * advance() sees a 1-based frame count before each drawFrame(). An item with duration 32 is
     * drawn 33 times; after that draw does nothing.
     */
    fun draw(canvas: Canvas) {
        if (!finished) {
            frameCount++
            advance()
            drawFrame(canvas)
            if (frameCount > duration) {
                finished = true
            }
        }
    }

}
