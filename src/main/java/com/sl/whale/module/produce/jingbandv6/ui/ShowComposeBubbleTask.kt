/*
 * Runs one guide step that swaps bubbles: the add-note bubble fades from opaque to transparent and
 * is hidden once that ends, while the compose bubble is shown and fades in over 1000 ms.
 */
package com.sl.whale.module.produce.jingbandv6.ui

import com.sl.whale.common.util.extension.setVisible
import com.sl.whale.common.util.extension.startAlphaAnimation
import com.sl.whale.common.util.extension.startAlphaAnimationForViews

internal class ShowComposeBubbleTask(
    private val fragment: JingBandV6GuideFragment,
    private val step: Int
) : Runnable {

    override fun run() {

        val fadeOut = startAlphaAnimationForViews(
            fragment.mImageAddNoteBubble,
            start = 1f,
            end = 0f
        ) {
            fragment.goneView(fragment.mImageAddNoteBubble)
        }
        // Both animators are registered under this task's step in the fragment's animator manager.
        fragment.mAnimatorManager.addAnimator(step, fadeOut)
        fragment.mImageComposeBubble.apply {
            setVisible(0)
            val fadeIn = startAlphaAnimation(
                0f,
                1f,
                duration = 1000
            )
            fragment.mAnimatorManager.addAnimator(step, fadeIn)
        }
    }
}
