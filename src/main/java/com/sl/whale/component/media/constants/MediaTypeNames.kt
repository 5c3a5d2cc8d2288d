/*
 * Localized image and video names, in that order, read once from the application context on first
 * access of the object.
 */
package com.sl.whale.component.media.constants

import com.sl.whale.R
import com.selvanix.music.util.ContextUtil

object MediaTypeNames {
    private val typeNames = arrayOf(ContextUtil.getContext().getString(R.string.whale_image), ContextUtil.getContext().getString(R.string.whale_video))

    fun getTypeNames(): Array<String> {
        return typeNames
    }
}
