/*
 * Draws a rounded-rectangle highlight over a chord area, either as a thick outline or as a
 * translucent fill. x and y are never moved, so the rectangle always starts at the origin and
 * takes its size from setSize. setColor sets the color of the shared paint, and setActive chooses
 * how opaque the outline is.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.item

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.sl.whale.common.util.extension.dpToPx

class ChordHighlight {
    private var x = 0.0f
    private var y = 0.0f
    private var width = 0.0f
    private var height = 0.0f
    private var centerX = 0.0f
    private var centerY = 0.0f
    private var cornerRadius = dpToPx(64).toFloat()
    private var fillCornerRadius = dpToPx(24).toFloat()
    private var defaultColorString = "#FFFF0000"
    private var color = 0
    private var chordName = ""
    private var strokeTextSize = dpToPx(26)
    private var textWidth = 0.0f
    private var active = false
    private val paint = Paint()

    init {
        paint.color = Color.parseColor(defaultColorString)
        paint.isAntiAlias = true
        paint.strokeWidth = dpToPx(8).toFloat()
        paint.style = Paint.Style.STROKE
        paint.textSize = strokeTextSize.toFloat()
        // Width and height are still zero here, so the center is the origin until setSize
        // recomputes it.
        centerX = x + (width / 2)
        centerY = y + (height / 2)
    }

    fun setSize(width: Float, height: Float) {
        this.width = width
        this.height = height
        centerX = x + (width / 2)
        centerY = y + (height / 2)
    }

    fun setActive(isActive: Boolean) {
        active = isActive
    }

    fun setColor(color: Int) {
        this.color = color
        paint.color = color
    }

    fun setChordName(name: String) {
        // The text is measured only when the name changes, using the 26dp text size set in init.
        if (name != chordName) {
            chordName = name
            textWidth = paint.measureText(chordName)
        }
    }

    fun drawStroke(canvas: Canvas) {
        // drawStroke and drawFill share one Paint, so each one resets the style and alpha before
        // it draws.
        paint.style = Paint.Style.STROKE
        if (active) {
            paint.alpha = 255
        } else {
            paint.alpha = 77 // 30%
        }
        canvas.drawRoundRect(x, y, x + width, y + height, cornerRadius, cornerRadius, paint)
    }

    fun drawFill(canvas: Canvas) {
        paint.style = Paint.Style.FILL
        paint.alpha = 77
        canvas.drawRoundRect(x, y, x + width, y + height, fillCornerRadius, fillCornerRadius, paint)
    }
}
