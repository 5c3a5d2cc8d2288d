/*
 * Holds the state of a single text item that starts at the right screen edge with a fixed speed of
 * 0.2, on the top offset of one TextBarrageSkin track step; reset returns it to that start state
 * for reuse.
 */
package com.sl.whale.module.feed.barrage.ui

import com.sl.whale.module.feed.barrage.BarrageConstants
import com.selvanix.music.util.DensityUtil

class PreVoiceBarrageSkin(preText: String = ""): BarrageSkin() {
    var preText = ""
    var textSize = 0f
    var textColor = 0
    var isSwitchOpen = false
    var isMove = false
    var textWidth = 0f

    private fun getTopMargin(): Float {
        return 1 * TextBarrageSkin.getPaddingTop().toFloat()
    }

    fun resetX() {
        x = DensityUtil.getScreenWidth().toFloat()
    }

    /**
     * True while any part is on screen: with textWidth 100 and a 1080 screen, x may range from
     * -100 to 1080.
     */
    fun isVisible(): Boolean {
        return x >= -textWidth && x <= DensityUtil.getScreenWidth()
    }

    fun reset() {
        resetX()
        preText = ""
        textWidth = 0f
        isSwitchOpen = false
        isMove = true
    }

    init {
        this.preText = preText
        textSize = BarrageConstants.textSize.toFloat()
        textColor = BarrageConstants.textColor
        isMove = true
        x = DensityUtil.getScreenWidth().toFloat()
        y = getTopMargin()
        mSpeed = 0.2f
    }

}
