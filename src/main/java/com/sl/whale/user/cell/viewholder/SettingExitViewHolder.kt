/*
 * Shows the settings row that starts logout. initView inflates the row, and bindData attaches a
 * click listener. A click tracks the event and shows a WhaleConfirmDialog wired to
 * SettingExitDialogListener, through DialogHelper, on the current top activity, under the tag
 * exitDialog.
 */
package com.sl.whale.user.cell.viewholder

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.module.profile.cell.model.SettingExitModel
import com.sl.whale.module.profile.util.DialogHelper
import com.sl.whale.module.profile.util.JumperManager
import com.sl.whale.user.view.WhaleConfirmDialog
import com.sl.whale.usertrack.UserTrack
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

@LegoViewHolder(bean = SettingExitModel::class)
class SettingExitViewHolder : ILegoViewHolder{
    override fun initView(parent: ViewGroup?): View {
        mView = LayoutInflater.from(parent?.context).inflate(R.layout.whale_viewholder_setting_exit,parent,false)
        return mView
    }

    /**
     * Assigned in initView, which must run before bindData reads it.
     */
    private lateinit var mView:View

    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        // Binding again replaces the listener rather than adding one; the bound data and position
        // are not used.
        mView.setOnClickListener {
            showConfirmDialog()
        }
    }

    private fun showConfirmDialog(){
        UserTrack.track("","点击退出登录", null)
        WhaleConfirmDialog.newInstance(
                            "").let {
                                it.setOnDialogListener(SettingExitDialogListener(it))
                                // The top activity must be a non-null FragmentActivity, because
                                // this cast throws for null or any other activity type.
                                DialogHelper.show(it, JumperManager.getInstance().topActivityIfExist as FragmentActivity, "exitDialog")
                                }
    }
}
