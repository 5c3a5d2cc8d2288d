/*
 * Implements all three view-animation listener callbacks as empty bodies, so a subclass overrides
 * only the ones it needs.
 */
package com.sl.whale.common.view

import android.view.animation.Animation

abstract class AnimationEndListener : Animation.AnimationListener {

    override fun onAnimationRepeat(animation: Animation?) {

    }


    override fun onAnimationEnd(animation: Animation?) {

    }


    override fun onAnimationStart(animation: Animation?) {

    }
}
