/*
 * A superscript span that skips the base class's shift and instead moves the baseline by a fixed
 * -2 dp. It applies the same shift when drawing and when measuring, so layout matches rendering.
 */
package com.sl.whale.module.message.ui

import android.text.TextPaint
import android.text.style.SuperscriptSpan

import com.selvanix.music.util.DensityUtil

class SuperscriptOffsetSpan : SuperscriptSpan() {

    override fun updateDrawState(tp: TextPaint) {
        val linePaddingPx = DensityUtil.dpToPx(-2f)
        tp.baselineShift += linePaddingPx
    }

    override fun updateMeasureState(tp: TextPaint) {
        val linePaddingPx = DensityUtil.dpToPx(-2f)
        tp.baselineShift += linePaddingPx
    }
}
