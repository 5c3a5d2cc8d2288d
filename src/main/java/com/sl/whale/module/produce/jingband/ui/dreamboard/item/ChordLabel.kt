/*
 * Draws a chord name as bold, half-transparent text centered in a box. The box's size comes from
 * setPosition, and its top-left corner stays at the origin.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.item

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.dpToPixelsFloat

class ChordLabel {
    private var x = 0.0f
    private var y = 0.0f
    private var width = 0.0f
    private var height = 0.0f
    private var centerX = 0.0f
    private var centerY = 0.0f
    private var colorString = "#FFFF0000"
    private var color = 0
    private var chordName = ""
    private var textSize = dpToPx(40).toFloat()
    private var textWidth = 0.0f
    private val paint = Paint()

    init {
        paint.color = Color.parseColor(colorString)
        paint.isAntiAlias = true
        paint.strokeWidth = dpToPx(5).toFloat()
        paint.style = Paint.Style.STROKE
        paint.isFakeBoldText = true
        paint.textSize = textSize

        centerX = x + (width / 2)
        centerY = y + (height / 2)
    }

    /**
     * This multiplies the current size, so repeated calls compound: 40dp scaled by 0.5 twice
     * becomes 10dp.
     */
    fun scaleText(scale: Float) {
        textSize = textSize * scale
        paint.textSize = textSize
    }

    fun setPosition(width: Float, height: Float) {
        this.width = width
        this.height = height
        centerX = x + (width / 2)
        centerY = y + (height / 2)
    }

    /**
     * Alpha 128 is applied after the color, which replaces the color's own alpha with about 50%.
     */
    fun setColor(color: Int) {
        this.color = color
        paint.color = this.color
        paint.alpha = 128
    }

    fun setChordName(name: String) {
        // The width is measured at the current text size, so call scaleText before setChordName to
        // keep the text centered.
        if (name != chordName) {
            chordName = name
            textWidth = paint.measureText(chordName)
        }
    }

    fun draw(canvas: Canvas) {
        paint.style = Paint.Style.FILL

        // The baseline sits half a text size below the center and is then raised by 4dp.
        canvas.drawText(
            chordName,
            centerX - (textWidth / 2),
            centerY + (textSize / 2) - dpToPixelsFloat(4),
            paint
        )
    }
}
