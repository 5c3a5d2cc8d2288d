/*
 * Resolves resource IDs to colors, drawables, dimensions and strings through a Resources object
 * taken from ContextUtil's context. Nothing is cached: each lookup reads the resources property
 * again, so the next call follows whatever context ContextUtil then returns. An unknown ID raises
 * the platform's Resources.NotFoundException.
 */
package com.sl.whale.common.util

import android.content.res.Resources
import android.graphics.drawable.Drawable
import com.selvanix.music.util.ContextUtil

object ResourceUtils {

    val resources: Resources
        get() {
            val context = ContextUtil.getContext()
            return context.resources
        }

    fun getColor(resId: Int): Int {
        return resources.getColor(resId)
    }

    fun getDrawable(resId: Int): Drawable {
        return resources.getDrawable(resId)
    }

    fun getDimension(resId: Int): Float {
        return resources.getDimension(resId)
    }

    fun getString(resId: Int): String {
        return resources.getString(resId)
    }

    // The "2" getters are the same lookups under the names most callers use.

    fun getResources2(): Resources = resources

    fun getColor2(resId: Int): Int = getColor(resId)

    fun getDrawable2(resId: Int): Drawable = getDrawable(resId)

    fun getDimension2(resId: Int): Float = getDimension(resId)

    fun getString2(resId: Int): String = getString(resId)
}
