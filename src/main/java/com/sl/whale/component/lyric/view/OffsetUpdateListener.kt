/*
 * Slides a TextView left by turning each animated Int into negative left padding; a non-Int value
 * counts as 0.
 */
package com.sl.whale.component.lyric.view

import android.animation.ValueAnimator
import android.widget.TextView

import org.jetbrains.anko.leftPadding

public class OffsetUpdateListener
    (private val view: TextView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as? Int
        val offset = value ?: 0
        view.leftPadding = -offset
    }

}
