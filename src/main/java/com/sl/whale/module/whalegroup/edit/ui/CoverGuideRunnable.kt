/*
 * Shows a cover-picking guide overlay over the activity's image area by inflating the activity's
 * guide ViewStub, but only when all four constructor flags allow it. The overlay's top offset
 * comes from the image layout's position in the window, so running it before layout gives zero
 * offsets. Tapping the highlighted area stores a per-user preference flag, hides the overlay and
 * opens the image picker.
 */
package com.sl.whale.module.whalegroup.edit.ui

import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.setLayoutHeight
import com.sl.whale.common.util.extension.setTopMargin
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleSharePreference

internal class CoverGuideRunnable(private val activity: WhaleGroupEditActivity,
                                  private val hasOnlyOwner: Boolean,
                                  private val hasNoCover: Boolean,
                                  private val hasShow: Boolean,
                                  private val isOwner: Boolean) : Runnable {

    override fun run() {
        // The flags are fixed at construction, so run() does not re-read whether the guide was
        // already shown.
        if (hasOnlyOwner && hasNoCover && !hasShow && isOwner) {
            val location = IntArray(2)
            activity.imageLayout?.getLocationInWindow(location)
            val top = location[1]
            // The tip sits half the image height below the layout's top, e.g. a height of 300
            // gives a margin of 150; a null layout gives 0.
            val halfHeight = (activity.imageLayout?.height ?: 0) / 2

            activity.guideViewStub?.layoutResource = R.layout.whale_layout_guide_group_edit_cover
            // An inflated ViewStub no longer has a parent and inflate() would throw, so this check
            // makes a second run do nothing.
            if (activity.guideViewStub?.parent != null) {
                val view: View? = activity.guideViewStub?.inflate()
                var coverGuideParent: ViewGroup? = view?.findViewById<ViewGroup>(R.id.coverGuideParent)
                val coverGuideLayout: ViewGroup? = view?.findViewById<ViewGroup>(R.id.coverGuideLayout)
                val guideTopCover: View? = view?.findViewById<View>(R.id.guideTopCover)
                val coverGuideTip: ViewGroup? = view?.findViewById<ViewGroup>(R.id.coverGuideTip)
                coverGuideLayout?.setTopMargin(top)
                coverGuideTip?.setTopMargin(halfHeight)
                guideTopCover?.setLayoutHeight(top)
                coverGuideParent?.visibility = View.VISIBLE
                // The empty handler consumes taps on the dimmed overlay so the views beneath it do
                // not get them.
                coverGuideParent?.clickWithTrigger {
                    // intercepts clicks on the overlay
                }

                coverGuideLayout?.clickWithTrigger {
                    // The user id is part of the key, so each user gets their own shown flag.
                    val key = "KEY_GROUP_SHOW_EDIT_COVER_GUIDE_${UserManager.instance.getUserId()}"
                    WhaleSharePreference.instance.putBooleanForWhale(key, true)
                    coverGuideParent?.visibility = View.GONE
                    activity.choosePic(activity.imageRequestCode, 0, 0)
                }
            }
        }
    }
}
