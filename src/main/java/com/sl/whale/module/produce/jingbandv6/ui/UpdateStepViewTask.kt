/*
 * Updates the guide views for a step: on a recorded click it slides the guide board in and
 * registers that animator, then places the poke bubble against the board and reveals the lyric and
 * poke bubbles on staggered delays.
 */
package com.sl.whale.module.produce.jingbandv6.ui

import android.widget.RelativeLayout
import com.sl.whale.common.util.extension.dpToPixels
import com.sl.whale.common.util.extension.dpToPixelsFloat
import com.sl.whale.common.util.extension.easyIn
import com.sl.whale.common.util.extension.setVisible
import com.sl.whale.common.util.extension.startOriginXAnimation

internal class UpdateStepViewTask(
    private val fragment: JingBandV6GuideFragment,
    private val step: Int
) : Runnable {

    override fun run() {

        if (fragment.mIsClick) {
            val startOffsetX = dpToPixelsFloat(32)
            fragment.mGuideBoard?.let {
                val fadeIn = it.startOriginXAnimation(
                    startOffsetX,
                    it.x,
                    duration = 1000
                )
                fragment.mAnimatorManager.addAnimator(step, fadeIn)
                // Visibility is set in a posted message, so it runs after this run() returns
                // rather than immediately.
                fragment.mHandler.post {
                    fragment.mGuideBoard?.setVisible(0)
                }
            }
        }
        // Place the poke bubble a quarter of the way down the guide board
        val topMargin = (fragment.mGuideBoard?.layoutParams as? RelativeLayout.LayoutParams)?.topMargin ?: 0
        val boardHeight = fragment.mGuideBoard?.height ?: 0
        val lp = fragment.mImagePokeBubble.layoutParams
        if (lp is RelativeLayout.LayoutParams) {
            // For example, with a margin of 100 px, a board height of 400 px and a density of 2:
            // 100 + 100 - 32 = 168 px.
            lp.topMargin = topMargin + (boardHeight / 4) - 16.dpToPixels()
        }
        fragment.mImagePokeBubble.layoutParams = lp
        fragment.mHandler.postDelayed({
            fragment.mImageLyricBubble.setVisible(0)
            fragment.mImageLyricBubble.easyIn(duration = 1000)
        }, 500)
        // At 1500 ms, the poke bubble starts 1000 ms after the lyric bubble, matching the length
        // of the lyric bubble's fade.
        fragment.mHandler.postDelayed({
            fragment.mImagePokeBubble.easyIn(1, duration = 1000)
            fragment.mImagePokeBubble.setVisible(0)
        }, (1000 + 500))
    }
}
