/*
 * Shows a tag guide overlay by inflating the activity's guide ViewStub with the tag layout,
 * aligning it to the tag row's window position. Unlike the cover guide, it checks no conditions
 * before showing. Tapping either the highlighted row or the tip hides the overlay and opens the
 * tag chooser with the activity's tag request code.
 */
package com.sl.whale.module.whalegroup.edit.ui

import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.setLayoutHeight
import com.sl.whale.common.util.extension.setTopMargin

internal class GroupTagGuideRunnable(private val activity: WhaleGroupEditActivity) : Runnable {

    override fun run() {
        val location = IntArray(2)
        activity.tagLayout?.getLocationInWindow(location)
        val top = location[1]

        activity.guideViewStub?.layoutResource = R.layout.whale_layout_guide_group_edit_tag
        // After the first inflation the stub has no parent, so a repeated run skips inflate()
        // rather than throwing.
        if (activity.guideViewStub?.parent != null) {
            val view: View? = activity.guideViewStub?.inflate()
            val guideParent: ViewGroup? = view?.findViewById<ViewGroup>(R.id.guideParent)
            val guideLayout: ViewGroup? = view?.findViewById<ViewGroup>(R.id.guideLayout)
            val guideTopCover: View? = view?.findViewById<View>(R.id.guideTopCover)
            val guideTip: ViewGroup? = view?.findViewById<ViewGroup>(R.id.guideTip)
            // This handler does nothing, so taps outside the highlighted row are swallowed.
            guideParent?.clickWithTrigger { }
            guideLayout?.clickWithTrigger {
                // Setting visibility on an already inflated ViewStub applies it to the inflated
                // overlay.
                activity.guideViewStub?.visibility = View.GONE
                activity.openTagChooser(activity.tagRequestCode)
            }
            guideTip?.clickWithTrigger {
                activity.guideViewStub?.visibility = View.GONE
                activity.openTagChooser(activity.tagRequestCode)
            }
            // The top cover and the row's margin both equal the tag layout's window y, so the
            // clear area lines up with the row.
            guideTopCover?.setLayoutHeight(top)
            guideLayout?.setTopMargin(top)
        }
    }
}
