/*
 * Marks the bound barrage item's bottle animation as played once the animator it is attached to
 * ends.
 */
package com.sl.whale.module.userbarragelist.ui.viewholder

import android.animation.Animator
import com.sl.whale.module.userbarragelist.model.UserDanmuVO

internal class BottlePlayedListener(private val data: UserDanmuVO) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator?) {

    }

    override fun onAnimationEnd(animation: Animator?) {
        // Later binds read bottlePlayed and show the static bottle instead of the animation.
        data.bottlePlayed = true
    }

    override fun onAnimationCancel(animation: Animator?) {

    }

    override fun onAnimationStart(animation: Animator?) {

    }
}
