/*
 * Draws a drawable inside a line of text. It reserves the drawable's width plus a 5px gap and
 * centres the image vertically in the line.
 */
package com.sl.whale.module.whalegroup.chat.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

class DrawableImageSpan(drawable: Drawable) : ImageSpan(drawable) {
    private var gap: Int = 5
    override fun getSize(
        paint: Paint?,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val d = drawable
        val rect = d.bounds

        // Example: a 40px drawable with a 20px font gives ascent -20-5 = -25 and bottom 20-5 = 15.
        // The line is as tall as the drawable and is raised by a quarter of the font height.
        if (fm != null) {
            val fmPaint = paint!!.fontMetricsInt
            val fontHeight = fmPaint.bottom - fmPaint.top
            val drHeight = rect.bottom - rect.top
            fm.ascent = -drHeight / 2 - fontHeight / 4
            fm.top = fm.ascent
            fm.bottom = drHeight / 2 - fontHeight / 4
            fm.descent = fm.bottom
        }
        return rect.right + gap
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val d = drawable
        val rect = d.bounds

        canvas.save()
        // The drawable is centred using bounds.bottom as its height. Top 0, bottom 50 and a 40px
        // drawable give an offset of 5. The baseline y is ignored.
        val dTop = (top + (bottom - top - rect.bottom) / 2).toFloat()
        canvas.translate(x, dTop)
        d.draw(canvas)
        canvas.restore()
    }
}
