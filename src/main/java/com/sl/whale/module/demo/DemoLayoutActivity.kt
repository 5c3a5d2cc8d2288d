/*
 * Runs a one-second decelerating animation when the screen opens. The animation fades out and
 * shrinks a level panel and also shrinks a background view. onCreate copies the card's constraints
 * into a ConstraintSet. A ValueAnimator running from 0 to 1 then feeds an update listener, which
 * rewrites both views' layout heights and requests layout on every frame.
 */
package com.sl.whale.module.demo

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.sl.whale.R
import com.selvanix.music.util.DensityUtil

class DemoLayoutActivity : Activity()
{
    private lateinit var constraintLayout :ConstraintLayout;
    private val constraintSet = ConstraintSet()

    @SuppressLint("ResourceType")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demo_layout)
        constraintLayout = findViewById(R.id.card_content);
        // clone reads constraints from the inflated layout, so it has to come after setContentView
        // and findViewById.
        constraintSet.clone(constraintLayout)

        val levelContent = findViewById<View>(R.id.levelContent);
        val bg = findViewById<View>(R.id.bg);

        val animator:ValueAnimator = ObjectAnimator.ofFloat(0.0f, 1.0f);
        animator.duration = 1000;
        animator.interpolator = DecelerateInterpolator();
        animator.addUpdateListener(object: ValueAnimator.AnimatorUpdateListener{
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val per = (animation.getAnimatedValue() as Float)
                levelContent.alpha = (1-per)
                // Height falls from 150dp at per=0 to 15dp at per=1 (150 × 0.1). At per=0.5 it is
                // 150 × 0.55 = 82.5dp worth of pixels, truncated by toInt.
                val levelContentHeight :Int =  (DensityUtil.dp2px(150f)*(1-per*0.9)).toInt();
                levelContent.layoutParams.height = levelContentHeight
                // Setting layoutParams.height alone does not re-measure the view; requestLayout
                // makes the new height take effect.
                levelContent.requestLayout()

                // The background goes from 250dp down to 125dp. For example, per=0.5 gives 0.75 ×
                // 250 = 187.5dp.
                val bgHeight = ((1 - per * 0.5) * DensityUtil.dp2px(250f)).toInt()
                bg.layoutParams.height = bgHeight
                bg.requestLayout()
            }
        })

        animator.start();

    }
}
