/*
 * Produces a back-and-forth sweep of angles for a frame-timed animation: the constructor
 * precomputes every angle, advance moves through them by elapsed time, and getCurrentAngle reads
 * the current one.
 */
package com.sl.whale.module.feed.barrage.ui

class AngleFrame(startAngle: Float, endAngel: Float) {

    companion object {
        private var FRAME_COUNT = 40 // 每个动画的切换的帧数
    }

    private val mAngles = ArrayList<Float>()
    private var mElapsed: Long = 0
    private var mCurrentIndex: Int = 0
    private var mStepDuration: Long = 30 // 切换角度的时间间隔

    init {
        // Angles are built only when end is not below start; otherwise the list stays empty and
        // getCurrentAngle returns null. Example: start 0, end 40 gives step 1, angles 0 to 39,
        // then 40 down to 1, for 80 entries.
        if (!(endAngel < startAngle)) {
            val stepAngle = (endAngel - startAngle) / FRAME_COUNT
            for (i in 0 until FRAME_COUNT) {
                mAngles.add(stepAngle * i + startAngle)
            }
            for (i in 0 until FRAME_COUNT) {
                mAngles.add(endAngel - stepAngle * i)
            }
        }
    }


    fun getCurrentAngle(): Float? {
        return if (mCurrentIndex < 0 || mCurrentIndex >= mAngles.size) null else mAngles[mCurrentIndex]
    }


    fun advance(deltaTime: Long) {
        mElapsed += deltaTime
        // Each call moves at most one step, time beyond the step is dropped when mElapsed resets,
        // and the index wraps to 0 after the last entry.
        if (mElapsed >= mStepDuration) {
            mElapsed = 0
            mCurrentIndex += 1
            if (mCurrentIndex >= mAngles.size) {
                mCurrentIndex = 0
            }
        }
    }

}
