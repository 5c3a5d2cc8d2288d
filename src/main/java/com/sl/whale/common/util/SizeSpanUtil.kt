/*
 * Applies one absolute text size to the first occurrence of each listed substring in the content
 * and leaves the rest of the text unchanged.
 */
package com.sl.whale.common.util

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan

object SizeSpanUtil {

    fun createSizeSpannable(size: Int, dip: Boolean, content: String, sizeStringArray: ArrayList<String>): SpannableStringBuilder {
        val ssb = SpannableStringBuilder(content)
        sizeStringArray.forEach {
            // A new span is needed for each match, because setting the same span object again
            // moves it instead of adding a second one.
            val absoluteSizeSpan = AbsoluteSizeSpan(size, dip)

            // Only the first occurrence is sized, and substrings not found are skipped.
            val startIndex = content.indexOf(it)

            if (startIndex >= 0) {
                ssb.setSpan(absoluteSizeSpan, startIndex, it.length + startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return ssb
    }
}
