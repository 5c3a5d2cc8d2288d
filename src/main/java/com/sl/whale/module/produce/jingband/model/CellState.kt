/*
 * Holds a cell's mode, colour and alpha. Each fade call lowers alpha by 0.05, so from 1.0 roughly
 * 19 calls end the fade, which makes the cell inactive and clears fading.
 */
package com.sl.whale.module.produce.jingband.model

import android.graphics.Color

class CellState {

    var alpha: Float = 1.0f
    private var fadeStep: Float = 0.05f
    var fading: Boolean = false
    var color: Int = Color.RED
    var mode: Int = MODE_INACTIVE

    internal fun fade() {
        alpha -= fadeStep
        if (alpha < 0.1) {
            mode = MODE_INACTIVE
            fading = false
        }
    }

    companion object {

        const val MODE_ACTIVE = 1
        const val MODE_INACTIVE = 2
    }
}
