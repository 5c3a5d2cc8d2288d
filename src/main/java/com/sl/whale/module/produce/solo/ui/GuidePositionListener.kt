/*
 * Places the rerecord guide animation relative to the fragment's toolbar each time the toolbar is
 * laid out, then shows it. It shares the fragment's cached toolbar height and init flag to skip
 * layouts where nothing changed.
 */
package com.sl.whale.module.produce.solo.ui

import android.view.View
import android.widget.RelativeLayout
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.getScreenWidth
import com.sl.whale.manager.GuideManager

class GuidePositionListener(private val fragment: RerecordSelectorFragment) : View.OnLayoutChangeListener {
    override fun onLayoutChange(view: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Waits until both views have real heights, and repositions only on first placement or
        // when the toolbar height changes.
        if ((fragment.mLayoutToolBarHeight != fragment.mLayoutToolBar.height || !fragment.isGuidePositionInit)
                && fragment.mLayoutToolBar.height != 0 && fragment.mLayoutRerecordStart.height != 0) {
            if (GuideManager.getInstance().shouldShowRerecordGuide()) {

                fragment.isGuidePositionInit = true
                fragment.mLayoutToolBarHeight = fragment.mLayoutToolBar.height
                (fragment.mLottieRerecordGuide.layoutParams as RelativeLayout.LayoutParams).apply {
                    // Toolbar 120px with a start button of 80px gives 120 - (120 - 80) / 2 =
                    // 100px.
                    bottomMargin = fragment.mLayoutToolBar.height - (fragment.mLayoutToolBar.height - fragment.mLayoutRerecordStart.height) / 2
                    leftMargin = getScreenWidth() / 2 - 12.dpToPx()
                }.also {
                    fragment.mLottieRerecordGuide.layoutParams = it
                }


                // Posted so the guide is shown after the new layout params are applied.
                fragment.mLottieRerecordGuide.post {
                    fragment.mLottieRerecordGuide.apply {
                        visibility = View.VISIBLE
                        resumeAnimation()
                    }
                }
            }
        }
    }
}
