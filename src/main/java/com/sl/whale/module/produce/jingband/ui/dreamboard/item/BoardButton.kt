/*
 * Draws a round touch button with centered text and tests touches against it. The constructor
 * fixes the position, the radius and a scaled text size. Colors start transparent and the text
 * starts empty until setColors and setText run. setState chooses inactive, active or pressed, and
 * draw sets the circle's look from that state on every frame.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.item

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.sl.whale.common.util.extension.dpToPx

class BoardButton(x: Float, y: Float, radius: Float, scale: Float) {
    private var x = 0.0f
    private var y = 0.0f
    private var centerX = 0.0f
    private var centerY = 0.0f
    private var radius = 0.0f
    private var diameter = 0.0f
    private var scale = 1.0f
    private var text = ""
    private var textSize = dpToPx(12)
    private var minTextSize = dpToPx(6)
    private var textColor = -1
    private var textWidth = 0.0f
    private var state = 1 // 1=inactive, 2=active, otherwise pressed
    private var strokeColor = 0x00000000
    private var pressedColor = 0x00000000
    private val paint = Paint()

    init {
        this.x = x
        this.y = y
        this.radius = radius
        this.scale = scale

        state = 1 // inactive
        // Text scales with the board but never goes below 6dp: a scale of 0.4 gives 4.8dp, which
        // is raised to 6dp.
        var scaledTextSize = textSize * this.scale
        if (scaledTextSize < minTextSize) {
            scaledTextSize = minTextSize.toFloat()
        }
        textSize = scaledTextSize.toInt()
        paint.textSize = scaledTextSize
        paint.isAntiAlias = true
        paint.isFakeBoldText = true

        // x and y are the top-left corner of the bounding square, so the center lies one radius to
        // the right of and below that corner.
        centerX = this.x + radius
        centerY = this.y + radius
        diameter = 2 * this.radius
    }

    fun setState(state: Int) {
        this.state = state
    }

    fun setColors(color: String, pressedColor: String) {
        this.strokeColor = Color.parseColor(color)
        this.pressedColor = Color.parseColor(pressedColor)
    }

    fun setText(text: String) {
        if (this.text != text) {
            this.text = text
            textWidth = paint.measureText(text)
        }
    }

    fun draw(canvas: Canvas) {
        paint.color = strokeColor

        // Alpha set after the color replaces the color's own alpha; the pressed state uses
        // pressedColor at full opacity instead.
        when (state) {
            1 -> paint.alpha = 51   // 20%
            2 -> paint.alpha = 153  // 60%
            else -> {
                paint.alpha = 255
                paint.color = pressedColor
            }
        }

        canvas.drawCircle(centerX, centerY, radius, paint)

        // As an ARGB int, -1 is opaque white, and setting it also resets the alpha left over from
        // the circle.
        paint.color = textColor
        // The baseline moves down by half the integer text size so the glyphs sit near the
        // vertical center.
        canvas.drawText(
            text,
            centerX - (textWidth / 2),
            centerY + (textSize / 2),
            paint
        )
    }

    /**
     * Checks the bounding square, so taps in its corners that fall outside the circle still count
     * as hits.
     */
    fun hitTest(touchX: Float, touchY: Float): Boolean {
        val minX = x
        val maxX = x + diameter
        val minY = y
        val maxY = y + diameter

        return touchX >= minX && touchX <= maxX &&
                touchY >= minY && touchY <= maxY
    }
}
