/*
 * Places one text comment on a horizontal track, derives its speed, and tells whether the next
 * comment on the same track will catch it. init sets y from the track index, then the width, then
 * the speed from width and duration, then x from the play time, and each step uses the one before.
 */
package com.sl.whale.module.feed.barrage.ui

import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.module.feed.barrage.model.TextBarrage
import com.selvanix.music.util.DensityUtil

class TextBarrageSkin(var mTextBarrage: TextBarrage?, playTime: Long) : BarrageSkin() {

    var isMove:Boolean = true

    private fun getTopMargin(): Float {
        // pathIndex 1, or a null barrage, gives START_PADDING; pathIndex 3 adds two PADDING_TOP
        // steps.
        return START_PADDING + (((mTextBarrage?.pathIndex ?: 1) - 1) * PADDING_TOP).toFloat()
    }


    /**
     * x is the screen width less the distance covered since startTime: a 1080 screen with 1000
     * elapsed at speed 0.2 gives 880.
     */
    fun resetX(playTime: Long) {
        this.x =
            DensityUtil.getScreenWidth() - ((playTime - (mTextBarrage?.startTime ?: 0)) * mSpeed)
    }

    /**
     *
     * @param nextSkin
     * @return 是否追击
     */
    fun isChase(nextSkin: TextBarrageSkin): Boolean {

        if (mTextBarrage?.pathIndex != nextSkin.mTextBarrage?.pathIndex) {
            return false
        }
        if (this.mSpeed == 0f || nextSkin.mSpeed == 0f) {
            //速度为0的情况下，不移动，会出现追击的情况
            return true
        }
        //判断后一个气泡能否在屏幕内追击前一个气泡
        if (nextSkin.x <= this.x + this.mWidth) {
            return true
        }
        if (nextSkin.mSpeed <= this.mSpeed) {
            //此时不会出现追击的情况(如果速度相同,就会一直维持现状，永远不会有追击的情况)
            return false
        } else {
            // A chase happens if the gap closes before this skin's right edge reaches x 0: x 100,
            // width 200, speed 0.2 against next x 400, speed 0.3 gives 1000 against 1500, so true.
            val chaseTime = (nextSkin.x - (this.x + this.mWidth)) / (nextSkin.mSpeed - this.mSpeed)
            val chasedTime = (this.x + this.mWidth) / this.mSpeed
            return chaseTime < chasedTime
        }
    }

    private fun initSpeed(): Float {
        val duration = mTextBarrage?.duration ?: 0
        if (duration == 0L) {
            return 0f
        }

        // Covers the screen width plus its own width over the duration, e.g. (200 + 1080) / 6400 =
        // 0.2.
        return (mWidth.toFloat() + DensityUtil.getScreenWidth()) / duration
    }

    override fun equals(other: Any?): Boolean {
        if (other !is TextBarrageSkin) {
            return false
        }
        if (mTextBarrage?.getCommentId() == null || other.mTextBarrage?.getCommentId() == null) {
            return false
        }

        return mTextBarrage?.getCommentId() == other.mTextBarrage?.getCommentId()
    }


    companion object {
        private val START_PADDING = 56.dpToPx()
        private var PADDING_TOP = 24.dpToPx()

        fun getPaddingTop(): Int {
            return PADDING_TOP
        }
    }

    init {
        y = getTopMargin()
        mWidth = mTextBarrage?.getTextWidth() ?: 0
        mSpeed = initSpeed()
        resetX(playTime)
    }
}
