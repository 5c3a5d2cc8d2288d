/*
 * Runs a 300ms ChangeBounds and then a fade-in, one after the other, for swapping bottom views.
 * Children of whaleGroupChatBaseItemView are left out.
 */
package com.sl.whale.module.whalegroup.chat.widget

import android.content.Context
import android.support.transition.ChangeBounds
import android.support.transition.Fade
import android.support.transition.TransitionSet
import android.util.AttributeSet

import com.sl.whale.R

/**
 * 底部视图切换需要的自定义过渡行为
 */
class WhaleGroupBottomTransition : TransitionSet {

    constructor() {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun init() {
        // The duration is set before the transitions are added, so each child takes 300ms and the
        // sequential set lasts about 600ms.
        duration = TRANSITION_DURATION
        excludeChildren(R.id.whaleGroupChatBaseItemView, true)
        ordering = ORDERING_SEQUENTIAL

        addTransition(ChangeBounds())
            .addTransition(Fade(Fade.IN))
    }

    companion object {
        const val TRANSITION_DURATION = 300L
    }

}
