package com.sl.whale.common.view.funheadview

/**
 * Called around the head and board animations. Where the system has animations switched off
 * (animator duration scale 0), every ValueAnimator would jump to its end at once; each entry point
 * turns the scale back to 1 first so the animation is seen. reset always sets the scale to 1.
 */
object FunHeadViewHelper {

    fun prepareAnimator() = FunHeadEffects.restoreAnimationsIfDisabled()

    fun prepareAnimation() = FunHeadEffects.restoreAnimationsIfDisabled()

    fun notifyAnimationStart() = FunHeadEffects.restoreAnimationsIfDisabled()

    fun play() = FunHeadEffects.restoreAnimationsIfDisabled()

    fun trigger() = FunHeadEffects.restoreAnimationsIfDisabled()

    /** The error shake of the head is an animation too. */
    fun notifyError() = FunHeadEffects.restoreAnimationsIfDisabled()

    /** Before the wake circle stops, so its closing animation runs. */
    fun stopCircWakeAnimation() = FunHeadEffects.restoreAnimationsIfDisabled()

    fun reset() = FunHeadEffects.resetDurationScale()
}
