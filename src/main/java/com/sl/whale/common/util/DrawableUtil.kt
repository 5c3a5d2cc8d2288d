/*
 * Builds GradientDrawable backgrounds: filled rounded rectangles from a color string or int, and a
 * transparent rounded rectangle that draws only a colored border.
 */
package com.sl.whale.common.util

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

object DrawableUtil {

    /**
     * 创建圆角背景
     */
    fun createRoundedDrawable(color: String, radius: Float): Drawable {
        val drawable = GradientDrawable()
        // Color.parseColor throws IllegalArgumentException for a color string it does not
        // recognize, and nothing here catches it.
        drawable.setColor(Color.parseColor(color))
        drawable.cornerRadius = radius
        return drawable
    }

    /**
     * 创建圆角背景
     */
    fun createRoundedDrawable(color: Int, radius: Float): Drawable {
        val drawable = GradientDrawable()
        drawable.setColor(color)
        drawable.cornerRadius = radius
        return drawable
    }

    fun createStrokedDrawable(strokeColor: String, strokeWidth: Int, radius: Float): Drawable {
        val drawable = GradientDrawable()
        // A fill of 0 is fully transparent, so only the stroke is visible.
        drawable.setColor(0)
        drawable.cornerRadius = radius
        drawable.setStroke(strokeWidth, Color.parseColor(strokeColor))
        return drawable
    }


}
