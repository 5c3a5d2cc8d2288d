/*
 * Handles the buttons of the logout confirm dialog. Cancel tracks state false and closes the
 * dialog. Confirm tracks true, logs out, at once starts a new login on the top activity with an
 * empty callback, then closes. Back does nothing.
 */
package com.sl.whale.user.cell.viewholder

import com.sl.whale.user.manager.UserLoginManager
import com.sl.whale.module.profile.util.JumperManager
import com.sl.whale.user.view.WhaleConfirmDialog
import com.sl.whale.usertrack.UserTrack

class SettingExitDialogListener(private val dialog:WhaleConfirmDialog) : WhaleConfirmDialog.OnDialogClickListenr{
    override fun onCancel() {
        dialog.dismiss()
        UserTrack.track("","点击退出确认", mapOf("state" to "false"))
    }

    override fun onConfirm() {
        UserTrack.track("","点击退出确认", mapOf("state" to "true"))
        UserLoginManager.getInstance().logout()
        UserLoginManager.getInstance().login(JumperManager.getInstance().topActivityIfExist, Runnable { })
        dialog.dismiss()
    }

    override fun onBack() {

    }

}
