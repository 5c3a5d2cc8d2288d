/*
 * Follow-guide popup with a fixed 130 by 90 dp size; no duration is passed to the base class, so
 * it never dismisses itself.
 */
package com.sl.whale.module.feed.drift.ui

import android.content.Context
import android.view.LayoutInflater
import com.sl.whale.R
import com.sl.whale.common.util.extension.dpToPx

class FollowGuideDriftBottleDialog(context: Context) : DriftBottleBaseDialog() {

    init {
        contentView = LayoutInflater.from(context)
            .inflate(R.layout.layout_drift_bottle_guide_follow, null)
        width = 130.dpToPx()
        height = 90.dpToPx()
    }
}
