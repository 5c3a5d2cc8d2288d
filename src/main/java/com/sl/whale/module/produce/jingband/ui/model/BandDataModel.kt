package com.sl.whale.module.produce.jingband.ui.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * One recorded sample of a band touch: position as a fraction of the board stored as an int
 * scaled by JingBandActionModel.DEGREE_VALUE, the time in ms since the action start, and the
 * pointer state (1 down, 2 move, 3 up, 0 other).
 */
class BandDataModel(
    @Expose @SerializedName("x") private var posX: Int = 0,
    @Expose @SerializedName("y") private var posY: Int = 0,
    @Expose @get:JvmName("timeValue") var time: Long = 0L,
    @Expose @get:JvmName("stateValue") var state: Int = 0
) : Serializable {

    fun getX(): Int = posX

    fun getY(): Int = posY

    /** The stored (scaled) position, as the board centre keeps it. */
    fun getOffsetX(): Int = posX

    fun getOffsetY(): Int = posY

    fun getTime(): Long = time

    fun getState(): Int = state

    /** Takes the x fraction (0..1) of the board. */
    fun accepetX(fraction: Float) {
        posX = (fraction * JingBandActionModel.DEGREE_VALUE).toInt()
    }

    fun accepetY(fraction: Float) {
        posY = (fraction * JingBandActionModel.DEGREE_VALUE).toInt()
    }

    /** Board pixels for a board of this size, e.g. 5000 on 720 gives 360. */
    fun getConvertX(boardSize: Number): Float = (posX / JingBandActionModel.DEGREE_VALUE) * boardSize.toFloat()

    fun getConvertY(boardSize: Number): Float = (posY / JingBandActionModel.DEGREE_VALUE) * boardSize.toFloat()
}
