package com.sl.whale.module.produce.solo.constants

import com.sl.whale.common.util.extension.dpToPx

/**
 * 清唱的常量
 */
object SoloConstants {
    val clipModes = listOf("最火片段", "整首歌", "自由截取")
    /**
     * Same labels as clipModes without the hot-clip entry, in a different order.
     */
    val freeClipModes = listOf("整首歌", "自由截取")
    /**
     * dpToPx runs once, when this object is first accessed.
     */
    val iconSizeSmall = dpToPx(36)
    val iconSizeMedium = dpToPx(38)
    val iconSizeLarge = dpToPx(40)

    /** Lyric row heights of the hot-clip page and the other pages, and the fade width. */
    val HOT_LYRIC_LINE_HEIGHT: Int
        get() = iconSizeSmall
    val NORMAL_LYRIC_LINE_HEIGHT: Int
        get() = iconSizeMedium
    val LYRIC_DECORATION_WIDTH: Int
        get() = iconSizeLarge
}
