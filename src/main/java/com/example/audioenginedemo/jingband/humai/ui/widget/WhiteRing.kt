/*
 * Draws a plain white 2-pixel stroke ring that grows by a fixed radius each step, stays opaque
 * until the halfway step and then fades.
 */
package com.example.audioenginedemo.jingband.humai.ui.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

class WhiteRing (
    centerX: Float,
    centerY: Float,
    animSize: Float,
    step: Int,
    scale: Float
) : IRippleItem(centerX, centerY, animSize, step, scale) {
    override fun init() {
        // maxAlpha / stepCount * 2: with 255 and 10 that is 25 * 2 = 50, so the five faded steps
        // set 255, 205, 155, 105 and 55.
        setAlphaDecrement(maxAlpha() / stepCount() * 2)
        setRadiusIncrement(radiusRange() / stepCount())
        ringPaint().setColor(Color.parseColor("#FFFFFF"))
        ringPaint().setStyle(Paint.Style.STROKE)
        ringPaint().setStrokeWidth(2f)
    }

    override fun step() {
        // only fades during the second half of the steps
        if (currentStep() >= stepCount() / 2) {
            ringPaint().setAlpha(maxAlpha() - alphaIndex() * alphaDecrement())
            setAlphaIndex(alphaIndex() + 1)
        }
    }

    override fun draw(canvas: Canvas) {
        canvas.drawCircle(centerX(), centerY(), baseRadius() + currentStep() * radiusIncrement(), ringPaint())
    }
}
