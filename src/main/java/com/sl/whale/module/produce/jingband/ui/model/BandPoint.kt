/*
 * Holds an id, a position and a state that stays 0, all exposed only through toString.
 */
package com.sl.whale.module.produce.jingband.ui.model

class BandPoint(val id: Int = 0, private val x: Float = 0f, private val y: Float = 0f) {
    private var state = 0

    override fun toString(): String {
        return "BandMediaModel(id=$id, x=$x, y=$y, state=$state)"
    }
}
