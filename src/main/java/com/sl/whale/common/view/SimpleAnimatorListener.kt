/*
 * No-op implementations of all four Animator.AnimatorListener callbacks, so a subclass overrides
 * just the events it handles, such as end or cancel.
 */
package com.sl.whale.common.view

import android.animation.Animator

/**
 * 简单抽象的AnimatorListener实现
 */

abstract class SimpleAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator?) {

    }

    override fun onAnimationEnd(animation: Animator?) {

    }

    override fun onAnimationCancel(animation: Animator?) {

    }

    override fun onAnimationStart(animation: Animator?) {

    }
}
