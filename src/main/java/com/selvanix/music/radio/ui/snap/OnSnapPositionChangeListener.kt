package com.selvanix.music.radio.ui.snap

/**
 * Told when a snapping list settles on another position, or shows the same one again.
 */
interface OnSnapPositionChangeListener {
    fun onSnapPositionChange(position: Int)

    fun onPositionVisible(position: Int)
}
