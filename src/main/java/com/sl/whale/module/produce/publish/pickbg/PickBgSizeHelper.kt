/*
 * Gives the screen height in pixels minus an 80dp reserve converted to pixels.
 */
package com.sl.whale.module.produce.publish.pickbg

import com.selvanix.music.util.DensityUtil

object PickBgSizeHelper{
    private var reservedHeight : Float = 80f  // 预留高度
    fun getAvailableHeight() : Int{
        val reserverHeight = DensityUtil.dp2px(reservedHeight)
        return DensityUtil.getScreenHeight() - reserverHeight
    }
}
