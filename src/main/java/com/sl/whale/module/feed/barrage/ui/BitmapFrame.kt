/*
 * Plays a bitmap list as a looping animation. advance adds the elapsed time, and once it reaches
 * 40 ms moves one frame, wrapping to the first, and resets the timer while dropping any excess.
 * getCurrentFrame returns null for a null or empty list.
 */
package com.sl.whale.module.feed.barrage.ui

import android.graphics.Bitmap

/**
 * 位图构成的帧动画
 */
class BitmapFrame(
        private var frames: ArrayList<Bitmap>?
) {
    private var index: Int = 0
    private var elapsed = 0L
    private var frameDuration = 40L

    fun getCurrentFrame(): Bitmap? {
        return if (frames?.isNullOrEmpty() == false && index in 0 until frames!!.size) {
            frames!![index]
        } else {
            null
        }
    }

    fun advance(advanceStep: Long) {
        elapsed += advanceStep
        if (elapsed >= frameDuration) {
            elapsed = 0L
            index++
            if (index >= (frames?.size ?: 0)) {
                index = 0
            }
        }
    }
}
