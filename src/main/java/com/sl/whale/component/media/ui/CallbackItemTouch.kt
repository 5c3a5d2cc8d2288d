package com.sl.whale.component.media.ui

/** Told when a dragged row of the selected media moves from one position to another. */
interface CallbackItemTouch {
    fun itemTouchOnMove(oldPosition: Int, newPosition: Int)
}
