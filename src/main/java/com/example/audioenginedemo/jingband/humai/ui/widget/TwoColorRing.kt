/*
 * Draws a single expanding ripple ring whose fill is a two-stop radial gradient from transparent
 * at the center to a blended color at the rim, fading by a fixed alpha each step. The factory
 * blends the left and right colors by colorRatio, prepares a stroke paint in the same color and
 * calls init12 last. step must run before draw so the gradient and alpha match the current radius.
 */
package com.example.audioenginedemo.jingband.humai.ui.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader

class TwoColorRing (
    centerX: Float,
    centerY: Float,
    animSize: Float,
    step: Int,
    scale: Float
) : IRippleItem(centerX, centerY, animSize, step, scale) {
    /**
     * Two evenly spaced stops: transparent at the center, and the blended color at the gradient
     * radius and, with CLAMP, beyond it.
     */
    val colors = IntArray(2)

    val paint = Paint()
    private var alphaStep = 1
    private var curTriggerTime2 = 0
    override fun init() {
        // Integer steps: with maxAlpha 255 and stepCount 8, alpha drops 31 per step, reaching 38
        // on the eighth step; a zero stepCount throws ArithmeticException.
        setAlphaDecrement(maxAlpha() / stepCount())
        setRadiusIncrement(radiusRange() / stepCount())
    }
    fun init12() {
        alphaStep = maxAlpha() * 2 / stepCount()
    }

    override fun step() {
        val radialGradient =
            RadialGradient(centerX(), centerY(), baseRadius() + currentStep() * radiusIncrement(), colors, null, Shader.TileMode.CLAMP)
        ringPaint().setShader(radialGradient)
        ringPaint().setAlpha(maxAlpha() - alphaIndex() * alphaDecrement())
        setAlphaIndex(alphaIndex() + 1)

        // the stroke paint fades out during the second half of the steps
        if (currentStep() >= stepCount() / 2) {
            curTriggerTime2++
            var alpha = curTriggerTime2 * alphaStep
            if (alpha > stepCount()) {
                alpha = maxAlpha()
            }
            paint.setAlpha(maxAlpha() - alpha)
        }
    }

    private fun onDrawRecycling(canvas: Canvas) {
    }

    override fun draw(canvas: Canvas) {
        canvas.drawCircle(centerX(), centerY(), baseRadius() + currentStep() * radiusIncrement(), ringPaint())
        onDrawRecycling(canvas)
    }

    companion object factory {
        fun create(
            centerX: Float,
            centerY: Float,
            animSize: Float,
            step: Int,
            colorRatio: Float,
            leftColor: String,
            rightColor: String,
            scale: Float
    
        ): TwoColorRing {
            val c = TwoColorRing(
                centerX,
                centerY,
                animSize,
                step,
                scale
            )
    
            val s = Color.parseColor(leftColor)
            val e = Color.parseColor(rightColor)
    
            val sA = Color.alpha(s).toFloat()
            val eA = Color.alpha(e).toFloat()
            val a = sA + (eA - sA) * colorRatio
    
            val sR = Color.red(s).toFloat()
            val eR = Color.red(e).toFloat()
            // Each channel moves from the left value toward the right by colorRatio, e.g. 40 and
            // 240 at 0.25 give 90.
            val r = sR + (eR - sR) * colorRatio
    
            val sG = Color.green(s).toFloat()
            val eG = Color.green(e).toFloat()
            val g = sG + (eG - sG) * colorRatio
    
            val sB = Color.blue(s).toFloat()
            val eB = Color.blue(e).toFloat()
            val b = sB + (eB - sB) * colorRatio
            c.colors[0] = toArgb(0, 0, 0, 0)
            c.colors[1] = toArgb(a.toInt(), r.toInt(), g.toInt(), b.toInt())
            c.paint.setColor(c.colors[1])
            c.paint.setStyle(Paint.Style.STROKE)
            c.paint.setStrokeWidth(1f)
            c.paint.isAntiAlias = true

            c.init12()
            return c
        }

        private fun toArgb(alpha: Int, red: Int, green: Int, blue: Int): Int {
            // Packs the channels into one ARGB int with alpha in the top byte, e.g. (255, 255, 0,
            // 0) gives opaque red.
            return alpha shl 24 or (red shl 16) or (green shl 8) or blue
        }
    }
}
