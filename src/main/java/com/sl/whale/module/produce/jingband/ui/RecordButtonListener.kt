/*
 * Handles a record button tap: it stops the genre play animation, and only when busyState is
 * exactly false (null counts as busy) logs an event and then sets record phase 2 once record
 * permission is granted.
 */
package com.sl.whale.module.produce.jingband.ui

import android.widget.Button
import com.sl.whale.common.util.PermissionUtil

internal class RecordButtonListener(val fragment: JingBandTopActionFragment) : (Button) -> Unit {
    override fun invoke(it: Button) {
        fragment.setGenrePlayAnimView(false)
        if (fragment.mJingBandViewModel?.busyState?.value == false) {
            fragment.mUserTrackViewModel?.trackEvent("点击录制开始")

            PermissionUtil.requestRecordPermission(fragment.context, {
                fragment.mJingBandViewModel?.changeRecordPhase(2)
            }, {

            })
        }
    }
}
