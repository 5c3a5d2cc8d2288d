/*
 * Receives three packed ARGB colors: start, end and a single color.
 */
package com.sl.whale.module.home.main.ui

import android.support.annotation.ColorInt

interface HomeTabScrollListener {
    fun onColorChange(
        @ColorInt startColor: Int,
        @ColorInt endColor: Int,
        @ColorInt singleColor: Int
    )
}
