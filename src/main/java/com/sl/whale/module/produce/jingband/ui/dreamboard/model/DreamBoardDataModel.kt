package com.sl.whale.module.produce.jingband.ui.dreamboard.model

import com.google.gson.annotations.Expose

import java.io.Serializable

/**
 * One touch of a dream board track: position as a fraction of the board, stored as an integer
 * scaled by PRECISION (as FingerDataModel), and the play time in ms.
 */
class DreamBoardDataModel(
    @Expose var x: Int,
    @Expose var y: Int,
    @Expose @get:JvmName("timeValue") var time: Int
) : Serializable {

    companion object {
        const val PRECISION = 10000

        fun create(x: Float, y: Float, time: Int): DreamBoardDataModel {
            return DreamBoardDataModel((x * PRECISION).toInt(), (y * PRECISION).toInt(), time)
        }
    }

    fun getTime(): Int = time

    fun getPrecisionX(): Float = 1f * x / PRECISION

    fun getPrecisionY(): Float = 1f * y / PRECISION
}
