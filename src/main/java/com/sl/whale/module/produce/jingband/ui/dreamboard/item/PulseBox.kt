/*
 * Draws a pill-shaped button inside ImageOptions bounds and, while in the pulse state, an
 * expanding ring that fades out. setFromParam (or the ImageOptions constructor) sets the bounds,
 * and setPadding insets the drawn pill. setPulseFrames must come after both, because it works out
 * the per-frame growth from the width and height. The host switches setState between 1 (inactive),
 * 2 (active) and any other value (pulse). draw turns the state into an alpha and starts one pulse
 * each time the pulse state is entered.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.item

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.ImageOptions

class PulseBox() {
    private var x = 0.0f
    private var y = 0.0f
    private var width = 0.0f
    private var height = 0.0f
    private var paddingLeft = 0.0f
    private var paddingTop = 0.0f
    private var paddingRight = 0.0f
    private var paddingBottom = 0.0f
    private var innerPadding = 0.0f
    private var state = 1
    private var color = 0x00000000
    private val paint = Paint()
    private var visible = true

    private var pulsing = false
    private var firstFrame = true
    private var pulseFrames = 1
    private var frame = 0
    private var scaleX = 1.0f
    private var scaleY = 1.0f
    private var alphaStep = 1

    constructor(param: ImageOptions) : this() {
        setFromParam(param)
    }

    fun getState() = state

    fun setState(state: Int) {
        this.state = state
    }

    fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    fun isVisible() = visible

    fun setFromParam(param: ImageOptions) {
        x = param.x.toFloat()
        y = param.y.toFloat()
        width = param.width.toFloat()
        height = param.height.toFloat()
        // Using half the height as the corner radius makes the ends fully round.
        innerPadding = (param.height / 2).toFloat()
        state = 1 // inactive
        paint.isAntiAlias = true
    }

    fun setPadding(left: Float, top: Float, right: Float, bottom: Float) {
        paddingLeft = left
        paddingTop = top
        paddingRight = right
        paddingBottom = bottom
        innerPadding = (height - paddingTop - paddingBottom) / 2
    }

    fun setColors(color: String, pressedColor: String = "") {

       this.color = Color.parseColor(color)
    }

    fun setPulseFrames(frames: Int) {
        // For example, frames 20 gives pulseFrames 10, growth steps of width/20 and height/20, and
        // alphaStep 25; frames 1 gives one pulse frame.
        pulseFrames = if (frames / 2 <= 0) 1 else frames / 2
        scaleX = width / frames.toFloat()
        scaleY = height / frames.toFloat()
        alphaStep = 255 / pulseFrames
    }

    fun draw(canvas: Canvas) {
        paint.color = color

        when (state) {
            // States 1 and 2 re-arm firstFrame, so the next switch to the pulse state starts a
            // fresh ring.
            1 -> { // inactive
                paint.alpha = 51 // 20%
                firstFrame = true
            }
            2 -> { // active
                paint.alpha = 255
                firstFrame = true
            }
            else -> { // pulse
                // startPulse begins a ring only on the first draw after entering this state;
                // staying in it does not restart the ring.
                paint.alpha = 255
                startPulse()
            }
        }

        val l = x + paddingLeft
        val t = y + paddingTop
        val r = x + width - paddingRight
        val b = y + height - paddingBottom

        canvas.drawRoundRect(l, t, r, b, innerPadding, innerPadding, paint)

        // The ring is drawn whatever the state is, so a pulse that has started finishes even if
        // the state changes back.
        drawPulse(canvas)
    }

    private fun drawPulse(canvas: Canvas) {
        if (pulsing) {
            // With pulseFrames 10 and alphaStep 25, the last ring drawn (frame 10) has alpha 5,
            // and each side grows by half a scale step per frame.
            paint.alpha = 255 - frame * alphaStep

            val dx = (scaleX * frame / 2)
            val dy = (scaleY * frame / 2)

            val l = x + paddingLeft - dx
            val t = y + paddingTop - dy
            val r = x + width - paddingRight + dx
            val b = y + height - paddingBottom + dy
            val inpad = (height + dy) / 2

            canvas.drawRoundRect(l, t, r, b, inpad, inpad, paint)

            frame++
            if (frame > pulseFrames) {
                pulsing = false
            }
        }
    }

    private fun startPulse() {
        if (firstFrame) {
            pulsing = true
            frame = 0
            firstFrame = false
        }
    }

    fun isPulsing() = pulsing

    /**
     * Tests against the full box and ignores the padding.
     */
    fun hitTest(touchX: Float, touchY: Float): Boolean {
        val minX = x
        val maxX = x + width
        val minY = y
        val maxY = y + height

        return touchX >= minX && touchX <= maxX &&
                touchY >= minY && touchY <= maxY
    }
}
