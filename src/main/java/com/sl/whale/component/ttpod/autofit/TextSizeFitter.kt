/*
 * Picks the largest text size from a preset range that fits a box. configure builds the pixel
 * sizes, then findLargestFittingSize binary-searches them, laying out the text with StaticLayout
 * at each candidate. configure must run first, since findLargestFittingSize fails its check on an
 * empty preset array. The box's right edge is used as the layout width and its bottom as the
 * height limit.
 */
package com.sl.whale.component.ttpod.autofit

import android.annotation.TargetApi
import android.graphics.RectF
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import com.selvanix.music.util.DensityUtil

class TextSizeFitter {
    private var textPaint: TextPaint? = null
    /**
     * -1 means no line limit.
     */
    private var maxLines = -1
    private var lineSpacingMultiplier = 1.0f
    private var presetTextSizes = IntArray(0)

    fun configure(minTextSize: Int, maxTextSize: Int, maxLines: Int, lineHeightMultiplier: Float) {
        // Holds one entry per integer size from minTextSize to maxTextSize inclusive, so a max
        // below the min gives a negative size and throws. For 12..14 the array holds the pixel
        // sizes of 12, 13 and 14.
        presetTextSizes = IntArray(maxTextSize - minTextSize + 1)
        run {
            var i = minTextSize
            while (i <= maxTextSize) {
                presetTextSizes!!.set(i - minTextSize, DensityUtil.toPixelSize(i))
                i++
            }
        }
        this.maxLines = maxLines
        lineSpacingMultiplier = lineHeightMultiplier
    }

    //binary search
    fun findLargestFittingSize(availableSpace: RectF, text: String): Int {
        val sizeCount = presetTextSizes!!.size
        check(sizeCount != 0) { "No available text sizes to choose from." }
        var bestSize = 0
        var start = bestSize + 1
        var end = sizeCount - 1
        // The search covers indices 1 to the last. Each probe tests the middle preset with
        // fitsInBounds and moves to the upper half on a fit, or to the lower half otherwise.
        while (end >= start) {
            val middle = (start + end) / 2
            if (fitsInBounds(presetTextSizes!![middle], availableSpace, text)) {
                bestSize = start
                start = middle + 1
            } else {
                end = middle - 1
                bestSize = end
            }
        }
        return presetTextSizes!![bestSize]
    }

    private fun fitsInBounds(size: Int, boundingBoxes: RectF, text: String): Boolean {
        val maxLines = maxLines
        // The paint is created once and reset on later calls, so each probe starts from default
        // settings apart from the size.
        if (textPaint == null) {
            textPaint = TextPaint()
        } else {
            textPaint!!.reset()
        }
        textPaint!!.textSize = size.toFloat()
        val alignment = Layout.Alignment.ALIGN_NORMAL
        val layout: StaticLayout
        // On API 23 and later the builder caps the lines itself; older devices build an uncapped
        // layout and rely on the line checks below.
        layout = if (Build.VERSION.SDK_INT >= 23) {
            buildLayoutWithMaxLines(text, alignment, Math.round(boundingBoxes.right), maxLines)
        } else {
            buildLayout(text, alignment, Math.round(boundingBoxes.right))
        }
        // Return false if the layout has more than the allowed number of lines, or does
        // not include all of the text.
        return if (maxLines != -1 && (layout.lineCount > maxLines
                        || layout.getLineEnd(layout.lineCount - 1) != text.length)
        ) {
            false
        } else !(layout.height > boundingBoxes.bottom)
    }

    @TargetApi(23)
    private fun buildLayoutWithMaxLines(text: CharSequence?, alignment: Layout.Alignment?, availableSpace: Int, maxLines: Int): StaticLayout {
        val textDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR
        return StaticLayout.Builder.obtain(text!!, 0, text.length, textPaint!!, availableSpace)
                .setAlignment(alignment!!)
                .setLineSpacing(0.0f, lineSpacingMultiplier)
                .setIncludePad(true)
                .setMaxLines(if (maxLines == -1) Int.MAX_VALUE else maxLines)
                .setTextDirection(textDirectionHeuristic)
                .build()
    }

    private fun buildLayout(text: CharSequence?, alignment: Layout.Alignment?, availableSpace: Int): StaticLayout {
        return StaticLayout(text, textPaint!!, availableSpace, alignment!!, lineSpacingMultiplier, 0.0f,  /* add font padding */true)
    }
}
