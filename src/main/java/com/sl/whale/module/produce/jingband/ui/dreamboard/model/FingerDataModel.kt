/*
 * Records one touch sample as fixed-point coordinates, time, pointer id and ENABLE or DISABLE
 * state; create scales floats up and getPrecisionX/Y scale them back.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.model

import com.google.gson.annotations.Expose

import java.io.Serializable

class FingerDataModel(
    @Expose var x: Int, /* 存入文件的值为实际值乘以 PRECISION */
    @Expose var y: Int,
    @Expose var time: Int,
    @Expose var pointerId: Int,
    @Expose var state: Int
) :
    Serializable {

    companion object {
        const val ENABLE = 1

        const val DISABLE = 2

        const val PRECISION = 10000


        /**
         * Multiplies by PRECISION and truncates toward zero, so x=0.25 stores 2500 and
         * getPrecisionX returns 0.25; digits past the fourth decimal are lost.
         */
        fun create(x: Float, y: Float, time: Int, pointerId: Int, state: Int): FingerDataModel {
            val px = (x * PRECISION).toInt()
            val py = (y * PRECISION).toInt()
            return FingerDataModel(
                px,
                py,
                time,
                pointerId,
                state
            )
        }
    }

    fun getPrecisionX(): Float {
        return 1f * x / PRECISION
    }

    fun getPrecisionY(): Float {
        return 1f * y / PRECISION
    }
}
