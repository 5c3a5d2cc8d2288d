/*
 * Contract for one barrage item: move it forward by a step, then draw it.
 */
package com.sl.whale.module.feed.barrage.ui

import android.graphics.Canvas

interface BarrageItemView {
    fun move(moveStep :Long)
    fun draw(canvas: Canvas,updateTime :Long)
}
