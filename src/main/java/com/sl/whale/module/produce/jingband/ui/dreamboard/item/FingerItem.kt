/*
 * Draws one finger's touch point as a circle filled with a radial gradient that runs from the
 * finger's color to transparent, and fades the circle out after release. While mode is 1, the
 * circle is drawn unchanged. Once the host sets mode (or state) to 2, each draw advances one
 * frame, which shrinks the gradient and lowers the alpha. When the frames pass maxFrames, the item
 * is marked finished, the callback runs and drawing stops.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.item

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader

class FingerItem constructor(x:Float, y:Float, radius: Float, fingerId: Int, color: Int, step: Int, scale: Float) {

    private var diameter = 0f
    private var frame = 0
    private var currentRadius = 0f
    var finished = false
        private set
    var callback: OnAnimCallback?=null
    private val colors = intArrayOf(0, 0, 0)
    private var radius = 0f
    private var color = 0xff00ff00.toInt()
    private val paint = Paint()
    private var maxFrames = 30
    private var scale = 1.0f
    var x = 0f
    var y = 0f
    var fingerId = -1
        private set
    var mode = 1

    /** Touch pointer of this finger (the same as fingerId). */
    var pointerId: Int
        get() = fingerId
        set(value) { fingerId = value }

    /** 1 while the finger touches, 2 once it is lifted and fades (the same as mode). */
    var state: Int
        get() = mode
        set(value) { mode = value }

    init {
        this.x = x
        this.y = y
        this.fingerId = fingerId
        this.radius = radius
        this.color = color
        this.paint.setColor(this.color)
        this.mode = 1
        this.paint.setAntiAlias(true)
        // A step of 0 becomes one frame, so the frame divisions below never divide by zero.
        this.maxFrames = if (step == 0) 1 else step
        this.colors[0] = this.color
        this.colors[1] = this.color
        this.colors[2] = 0
        setScale(scale)
    }

    /**
     * This multiplies the stored radius, so each further call scales it again.
     */
    fun setScale(scale: Float) {
        this.scale = if (scale == 0.0f) 1.0f else scale
        this.radius *= this.scale
        this.diameter = this.radius * 2 * this.scale
    }

    private fun updateAnimation() {
        val radialGradient = RadialGradient(this.x, this.y, this.radius - this.currentRadius, this.colors, null, Shader.TileMode.CLAMP)
        this.paint.setShader(radialGradient)
        if (this.mode == 2) {
            // With maxFrames 30 and radius 60, frame 15 gives currentRadius 30 and alpha 255 - 127
            // = 128.
            this.frame++
            if (this.frame > this.maxFrames) {
                this.frame = this.maxFrames
                this.finished = true
                if (this.callback != null) {
                    this.callback!!.onAnimFinish()
                }
            }
            this.currentRadius = (this.frame * this.radius) / this.maxFrames.toFloat()
            // This keeps the next gradient radius at 1 or more, because RadialGradient rejects a
            // radius of zero or less.
            if (this.currentRadius >= this.radius) {
                this.currentRadius = this.radius - 1.0f
            }
            this.paint.setAlpha(255 - ((this.frame * 255) / this.maxFrames))
        }
    }

    fun draw(canvas: Canvas) {
        if (!this.finished) {
            updateAnimation()
            canvas.drawCircle(this.x, this.y, this.radius, this.paint)
        }
    }

    interface OnAnimCallback {
        fun onAnimFinish()
    }
}
