/*
 * Lego view holder for the logout row in settings. initView inflates the layout and keeps the
 * logout view, and bindData attaches a click handler that opens a confirmation dialog. The
 * dialog's OK and cancel buttons use the shared LogoutConfirmListener and LogoutCancelListener
 * objects, so what happens after the choice lives outside this class.
 */
package com.sl.whale.module.profile.cell.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.profile.cell.model.SettingExitModel
import com.sl.whale.module.profile.util.JumperManager
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

@LegoViewHolder(bean = SettingExitModel::class)
class SettingExitViewHolder : ILegoViewHolder{
    /**
     * Set only in initView, so a bindData call made before it attaches no handler.
     */
    private var mTextLoginOut : View? = null
    private lateinit var mView : View
    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        mTextLoginOut?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showConfirmDialog()
            }
        })
    }

    private fun showConfirmDialog() {
        // The click is tracked even when no dialog can be shown.
        UtTrackHelper.commitTrack("设置页", "点击退出登录", null)
        val activity = JumperManager.getInstance().topActivityIfExist
        // With no top activity, the click does nothing beyond tracking.
        if(activity != null){
            CommonDialog.Builder(activity)
                    .setTitle("亲，确认退出登录吗？")
                    .setOkButton(ResourceUtils.getString(R.string.whale_confirm), LogoutConfirmListener)
                    .setCancelButton(ResourceUtils.getString(R.string.whale_cancel), LogoutCancelListener)
                    .build().show()
        }
    }

    override fun initView(parent: ViewGroup?): View {
        mView = LayoutInflater.from(parent?.context).inflate(R.layout.whale_viewholder_setting_exit, parent, false)
        mTextLoginOut = mView.findViewById<View>(R.id.logout)
        return mView
    }
}
