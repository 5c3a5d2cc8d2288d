/*
 * Handles separate-state pairs for the list fragment: a first value of true opens a
 * BarrageSeparateFragment for the current feed, false fades it out and removes it, and null does
 * nothing. Opening posts ActionData(1) and closing posts ActionData(2) to the voice barrage view
 * model.
 */
package com.sl.whale.module.feed.list.ui

import android.os.Bundle
import com.sl.whale.R
import com.sl.whale.common.model.data.ActionData
import com.sl.whale.common.util.extension.isFalse
import com.sl.whale.common.util.extension.isTrue
import com.sl.whale.common.util.extension.startAlphaAnimation
import com.sl.whale.module.feed.barrage.ui.BarrageOperatePanelFragment
import com.sl.whale.module.feed.separate.ui.BarrageSeparateFragment
import com.selvanix.music.uibase.stack.StackConfig

import kotlin.Pair

internal class SeparateStateObserver(val fragment: WhaleVideoListFragment) : (Pair<Boolean, Boolean>?) -> Unit {
    override fun invoke(pair: Pair<Boolean, Boolean>?){
        fragment.run {
            // Both guards end invoke early, so a pair arriving while hidden or not resumed is
            // dropped, not deferred.
            if (!isVisibleToUser) {
                return@run
            }
            if(!isFragmentResumed){
                return
            }
            pair?.first?.isTrue {
                // The new fragment gets mCurrentFeedVO under "feed_vo" and goes into the
                // layout_barrage_Separate container, which then fades in.
                barrageSeparateFragment = BarrageSeparateFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable("feed_vo", mCurrentFeedVO)
                    }
                }
                stackHelperOfFragment.addFragment(barrageSeparateFragment, StackConfig().apply { containerId = R.id.layout_barrage_Separate })
                mLayoutBarrageSeparate?.startAlphaAnimation(0f, 1f)
                mVoiceBarrageViewModel.stateLiveData.value = ActionData(1)
            }
            pair?.first?.isFalse {
                // With no separate fragment, fade and removal are skipped, but the close state is
                // still posted.
                barrageSeparateFragment?.let { separate ->
                    mLayoutBarrageSeparate?.startAlphaAnimation(1f, 0f, callback = BarrageSeparateDismissAction(separate, this@SeparateStateObserver, pair))
                }
                mVoiceBarrageViewModel.stateLiveData.value = ActionData(2)
                // A true second value moves the operate view model's barrage out of the list and
                // into the operate panel; false un-solos instead.
                if (pair.second) {
                    barrageOperateViewModel?.getBarrage()?.let { barrage ->
                        mBarrageViewModel?.removeBarrage(barrage)
                        BarrageOperatePanelFragment.show(context, barrage)
                    }
                } else {
                    mBarrageViewModel?.unSoloBarrage()
                }
            }
        }
    }
}
