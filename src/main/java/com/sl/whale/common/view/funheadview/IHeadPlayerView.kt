/*
 * Contract for a head view that plays for a given time and stops.
 */
package com.sl.whale.common.view.funheadview

interface IHeadPlayerView {
    fun play(time: Long)
    fun stop()
}
