package com.sl.whale.module.produce.jingbandv6.anim

import android.animation.Animator
import android.arch.lifecycle.LifecycleOwner
import com.sl.whale.module.produce.jingbandv6.board.AnimatorCacheObserver

/**
 * The V6 page's animators grouped by guide step: a new step ends the running animators of the
 * previous one, so a fast step change never leaves a half-played animation behind.
 */
class JingBandV6AnimatorManager(lifecycleOwner: LifecycleOwner) {

    private val cache = AnimatorCacheObserver(lifecycleOwner)

    var currentStep = -1
        private set

    fun onGuideStep(step: Int) {
        currentStep = step
        cache.setActiveKey(step)
    }

    fun addAnimator(animator: Animator?) {
        cache.addAnimator(currentStep, animator)
    }
}
