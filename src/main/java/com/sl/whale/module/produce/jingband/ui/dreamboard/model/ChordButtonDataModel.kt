/*
 * Describes one chord button at a given time, with a state taken from STATE_NORMAL, STATE_LIGHT or
 * STATE_PRESSED.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.model

import com.google.gson.annotations.Expose

import java.io.Serializable

class ChordButtonDataModel(
    @Expose var time: Int,
    @Expose var state: Int,
    chordName: String
) : Serializable {
    /**
     * Declared nullable, though the constructor requires a non-null name.
     */
    @Expose
    var chordName: String? = chordName

    companion object {
        // 常态
        const val STATE_NORMAL = 1

        // 亮灯
        const val STATE_LIGHT = 2

        // 按下
        const val STATE_PRESSED = 3
    }
}
