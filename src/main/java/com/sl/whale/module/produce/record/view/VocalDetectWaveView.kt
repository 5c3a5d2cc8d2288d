/*
 * Draws a list of vocal levels from 0 to 1 as bars spread evenly across the width, each bar
 * mirrored above and below the centre line. setData replaces the list and redraws.
 */
package com.sl.whale.module.produce.record.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The edit page's vocal wave: the vocal level samples taken while recording (0..1 each), drawn as
 * thin vertical bars across the view's width, centred on its middle line.
 */
class VocalDetectWaveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val samples = ArrayList<Float>()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.argb(0x99, 0xFF, 0xFF, 0xFF)
        style = Paint.Style.FILL
    }

    fun setData(data: List<Float>?) {
        samples.clear()
        data?.let { samples.addAll(it) }
        invalidate()
    }

    fun getData(): List<Float> = samples

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Returning here leaves nothing to draw and avoids dividing by an empty sample count.
        if (samples.isEmpty() || width == 0 || height == 0) return
        // For example, 200 samples on a 600 px view give a 3 px step and 1.8 px bars, which leaves
        // gaps between the bars.
        val step = width.toFloat() / samples.size
        val barWidth = maxOf(1f, step * 0.6f)
        val centerY = height / 2f
        samples.forEachIndexed { i, value ->
            val level = value.coerceIn(0f, 1f)
            // Levels are clamped first, and the half height is at least 1 px, so silence still
            // draws a 2 px line.
            val half = maxOf(1f, level * height / 2f)
            val left = i * step
            canvas.drawRect(left, centerY - half, left + barWidth, centerY + half, paint)
        }
    }
}
