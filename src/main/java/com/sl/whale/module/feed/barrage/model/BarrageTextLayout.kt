/*
 * Holds one barrage's text, its lazily measured width and a playback window, and tells whether the
 * text should show at a given play time. getTextWidth has to run before isPlaying, since only it
 * sets endPosition, and reset zeroes everything for reuse.
 */
package com.sl.whale.module.feed.barrage.model

import android.graphics.Paint
import com.sl.whale.module.feed.barrage.BarrageConstants
import com.selvanix.music.util.DensityUtil

/**
 * 弹幕文字布局处理,每条布局属性不同
 */

class BarrageTextLayout {
    var text: String = ""
    private var textWidth: Float = 0f
    private var textSize: Float = BarrageConstants.textSize.toFloat()
    private var startPosition: Float = 0.toFloat()
    private var endPosition: Float = 0.toFloat()
    var isVisible: Boolean = false

    fun getTextWidth(): Float {
        if (textWidth == 0F) {
            val paint = Paint()
            paint.textSize = textSize
            textWidth = paint.measureText(text)
        }
        // Recomputed on each call: a 1080 px screen and 120 px text give (1080 + 120) / 0.2 =
        // 6000, the span that isPlaying adds to startPosition.
        endPosition = (DensityUtil.getScreenWidth() + textWidth) / 0.2f
        return textWidth / 0.2f
    }

    fun setStartPosition(position: Float) {
        startPosition = position
    }

    fun getStartPosition(): Float {
        return startPosition
    }

    fun isPlaying(playTime: Long, barrageState: BarrageState): Boolean {
        return BarrageState.EnableStatus.OPEN == barrageState.enableStatus && startPosition <= playTime && startPosition + endPosition >= playTime && BarrageState.ViewStatus.OPEN == barrageState.viewStatus
    }

    fun reset() {
        isVisible = false
        text = ""
        textWidth = 0f
        endPosition = 0f
        startPosition = 0f
    }
}
