/*
 * Shared dialog cancel handler that only records the logout-confirmation tracking event with state
 * false.
 */
package com.sl.whale.module.profile.cell.viewholder

import android.view.View
import com.sl.whale.component.usertrack.UtTrackHelper

internal object LogoutCancelListener : View.OnClickListener {
    override fun onClick(v: View?) {
        UtTrackHelper.commitTrack("设置页", "点击退出确认", mapOf("state" to "false"))
    }
}
