/*
 * Provides View and ValueAnimator extensions that run either property animations, which write x or
 * alpha on every frame of a ValueAnimator, or view animations loaded from animation resources and
 * started on the view. Every entry point picks its easing through createInterpolator, which maps
 * an InterpolatorType to a default-constructed Android interpolator. Each one reports completion
 * by invoking the caller's callback from an end listener. Each function starts its animation
 * itself and returns it, so the caller can cancel or inspect it.
 */
package com.sl.whale.common.util.extension

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.AnticipateInterpolator
import android.view.animation.AnticipateOvershootInterpolator
import android.view.animation.BounceInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import com.sl.whale.R
import com.sl.whale.common.view.AnimationEndListener
import com.selvanix.music.util.ContextUtil

/**
 * Animates the view's x from startValue to endValue. With the defaults, going from 0 to 100 over
 * 280 ms reaches 50 at 140 ms, because the accelerate-decelerate curve is symmetric about its
 * midpoint.
 */
fun View.startOriginXAnimation(
    startValue: Float,
    endValue: Float,
    type: InterpolatorType = InterpolatorType.AccelerateDecelerate,
    duration: Long = 280L,
    callback: () -> Unit = {}
): Animator =
    ValueAnimator.ofFloat(startValue, endValue).apply {
        this.duration = duration
        this.initAnimatorInterpolator(type)
        addUpdateListener {
            // The animator was built with ofFloat, so each frame's value is a Float and the cast
            // holds.
            val animatedValue = it.animatedValue as Float
            x = animatedValue
        }
        start()
        // The listener is attached after start(), so only end handling is relied on. A
        // ValueAnimator also delivers onAnimationEnd after a cancel, so callback runs on
        // cancellation too.
        addListener(
            object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator?) {
                }

                override fun onAnimationCancel(p0: Animator?) {
                }

                override fun onAnimationEnd(p0: Animator?) {
                    callback()
                }

                override fun onAnimationRepeat(p0: Animator?) {
                }
            }
        )
    }

/**
 * Uses the same frame-by-frame scheme as startOriginXAnimation but writes alpha instead of x.
 */
fun View.startAlphaAnimation(
    startValue: Float,
    endValue: Float,
    type: InterpolatorType = InterpolatorType.AccelerateDecelerate,
    duration: Long = 280L,
    callback: () -> Unit = {}
): ValueAnimator =
    ValueAnimator.ofFloat(startValue, endValue).apply {
        this.duration = duration
        this.initAnimatorInterpolator(type)
        addUpdateListener {
            val animatedValue = it.animatedValue as Float
            alpha = animatedValue
        }
        start()
        addListener(
            object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator?) {
                }

                override fun onAnimationCancel(p0: Animator?) {
                }

                override fun onAnimationEnd(p0: Animator?) {
                    callback()
                }

                override fun onAnimationRepeat(p0: Animator?) {
                }
            }
        )
    }

/**
 * Direction 1 selects pop_up_easy_out_anim, and any other value keeps easy_top_out_anim; the
 * duration comes from the resource. fillAfter keeps the final frame drawn after the end, because a
 * view animation changes only how the view is drawn, not its properties.
 */
fun View.easyOut(
    direction: Int = 0,
    type: InterpolatorType = InterpolatorType.Accelerate,
    callback: () -> Unit = {}
): Animation {
    var rIn = R.anim.easy_top_out_anim
    when (direction) {
        1 -> rIn = R.anim.pop_up_easy_out_anim
    }
    val animation =
        AnimationUtils.loadAnimation(ContextUtil.getContext(), rIn).apply {
            interpolator = createInterpolator(type)
            fillAfter = true
            setAnimationListener(
                object : AnimationEndListener() {

                    override fun onAnimationEnd(animation: Animation?) {
                        callback()
                    }
                }
            )
        }
    this.startAnimation(animation)
    return animation
}

/**
 * Mirrors easyOut with the easy_in resources, where direction 1 chooses easy_in_rtl_anim, and
 * overrides the resource duration with the duration argument.
 */
fun View.easyIn(
    direction: Int = 0,
    type: InterpolatorType = InterpolatorType.Accelerate,
    duration: Long = 280L,
    callback: () -> Unit = {}
): Animation {
    var rIn = R.anim.easy_in_anim
    when (direction) {
        1 -> rIn = R.anim.easy_in_rtl_anim
    }
    val animation =
        AnimationUtils.loadAnimation(ContextUtil.getContext(), rIn).apply {
            interpolator = createInterpolator(type)
            fillAfter = true
            this.duration = duration
            setAnimationListener(
                object : AnimationEndListener() {

                    override fun onAnimationEnd(animation: Animation?) {
                        callback()
                    }
                }
            )
        }
    this.startAnimation(animation)
    return animation
}

/**
 * One animator drives alpha for every view in viewList, so all of them fade in step over a fixed
 * 280 ms. Null entries are skipped on each frame rather than rejected.
 */
fun startAlphaAnimationForViews(
    viewList: Array<View?>,
    startValue: Float,
    endValue: Float,
    type: InterpolatorType = InterpolatorType.AccelerateDecelerate,
    callback: () -> Unit = {}
): Animator =
    ValueAnimator
        .ofFloat(startValue, endValue).apply {
            duration = 280
            this.initAnimatorInterpolator(type)
            addUpdateListener { alphaTo ->
                val animatedValue = alphaTo.animatedValue as Float
                val alpha = animatedValue
                for (view in viewList) {
                    if (view != null) {
                        view.alpha = alpha
                    }
                }
            }
            start()
            addListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationStart(p0: Animator?) {}

                    override fun onAnimationEnd(p0: Animator?) {
                        callback()
                    }

                    override fun onAnimationCancel(p0: Animator?) {}

                    override fun onAnimationRepeat(p0: Animator?) {}
                }
            )
        }

/**
 * Lets callers apply the same InterpolatorType mapping to their own ValueAnimator.
 */
fun ValueAnimator.initAnimatorInterpolator(type: InterpolatorType) {
    this.interpolator = createInterpolator(type)
}

/**
 * The when is an expression over InterpolatorType with no else branch, so adding a type requires a
 * new branch here. Each interpolator uses its default factor or tension.
 */
private fun createInterpolator(type: InterpolatorType): Interpolator =
    when (type) {
        InterpolatorType.Linear -> LinearInterpolator()
        InterpolatorType.Accelerate -> AccelerateInterpolator()
        InterpolatorType.Decelerate -> DecelerateInterpolator()
        InterpolatorType.AccelerateDecelerate -> AccelerateDecelerateInterpolator()
        InterpolatorType.Anticipate -> AnticipateInterpolator()
        InterpolatorType.Overshoot -> OvershootInterpolator()
        InterpolatorType.AnticipateOvershoot -> AnticipateOvershootInterpolator()
        InterpolatorType.Bounce -> BounceInterpolator()
    }
