/*
 * Adapts a no-argument lambda to an animator listener, running it from onAnimationEnd, which a
 * cancel also triggers, and ignoring start and repeat.
 */
package com.sl.whale.module.feed.barrage.ui

import android.animation.Animator

/**
 * @Description: 动画结束的监听函数
 */
class AnimationEndCallback(private val callback: () -> Unit) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator?) {
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationEnd(animation: Animator?) {
        callback()
    }

    override fun onAnimationStart(animation: Animator?) {
    }
}
