/*
 * Source-only marker for show's gravity argument, naming the four Gravity edge constants; combine
 * at most one horizontal and one vertical value.
 */
package com.sl.whale.common.view.popupmenu

import android.view.Gravity

/**
 * popupMenu显示位置相对锚点对齐方向，left和right只能任选其一，top和bottom同理
 */
@Retention(AnnotationRetention.SOURCE)
annotation class WhalePopupMenuAlignGravity {
    companion object {
        const val TOP = Gravity.TOP

        const val LEFT = Gravity.LEFT

        const val BOTTOM = Gravity.BOTTOM

        const val RIGHT = Gravity.RIGHT
    }
}
