/*
 * Shows the fragment's board layout with a fade-in and files the resulting animator under this
 * step.
 */
package com.sl.whale.module.produce.jingbandv6.ui

import com.sl.whale.common.util.extension.startAlphaAnimation
import com.sl.whale.common.util.extension.visible

class UpdateStepViewRunnable(
    private val fragment: JingBandV6ContentFragment,
    private val step: Int
) : Runnable {

    override fun run() {
        // 动画切换Step页面
        fragment.mLayoutBoard?.visible(0)
        val animator = fragment.mLayoutBoard?.startAlphaAnimation(0f, 1f, time = 1000) {
            fragment.mDreamBoard?.changeState(4)
        }
        // When mLayoutBoard is null, no animation runs, and a null animator is still passed for
        // this step.
        fragment.mAnimatorManager.setAnimator(step, animator)
    }
}
