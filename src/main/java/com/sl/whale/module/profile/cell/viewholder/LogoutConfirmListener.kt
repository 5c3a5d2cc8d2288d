/*
 * Shared dialog OK handler that tracks the confirmation with state true, logs out, posts
 * LoginCancelEvent, and then starts login again from the top activity.
 */
package com.sl.whale.module.profile.cell.viewholder

import android.view.View
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.login.event.LoginCancelEvent
import com.sl.whale.module.profile.manager.LoginManager
import com.sl.whale.module.profile.util.JumperManager
import com.selvanix.music.eventcenter.EventCenter2

internal object LogoutConfirmListener : View.OnClickListener{
    override fun onClick(v: View?) {
        UtTrackHelper.commitTrack("设置页", "点击退出确认", mapOf("state" to "true"))
        LoginManager.getInstance().logout()
        EventCenter2.getInstance().post(LoginCancelEvent())
        LoginManager.getInstance().login(JumperManager.getInstance().topActivityIfExist)
    }
}
