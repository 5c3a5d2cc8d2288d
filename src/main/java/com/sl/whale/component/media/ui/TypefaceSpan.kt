/*
 * A span that gives text its own typeface, for both drawing and measuring, so measured widths
 * match what is drawn. If the paint's previous style asked for bold or italic and the new typeface
 * lacks it, that style is faked with fake-bold and a text skew.
 */
package com.sl.whale.component.media.ui

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class TypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan()  {
    override fun updateDrawState(drawState: TextPaint) {
        applyTypeface(drawState)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyTypeface(paint)
    }

    private fun applyTypeface(paint: Paint) {
        val oldStyle: Int

        val typeface = paint.typeface
        // A paint with no typeface counts as plain style 0, so nothing gets faked.
        if (typeface == null) {
            oldStyle = 0
        } else {
            oldStyle = typeface.style
        }

        // Style bits wanted before but missing now. An old BOLD_ITALIC (3) with a new BOLD (1)
        // gives 3 and not 1, which is 2, so only italic is faked, with skew -0.25.
        var fake = oldStyle and this.typeface.style.inv()
        if (fake and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }

        if (fake and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }

        paint.typeface = this.typeface
    }
}
