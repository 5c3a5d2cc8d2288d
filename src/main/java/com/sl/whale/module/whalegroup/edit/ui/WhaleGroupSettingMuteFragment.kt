/*
 * Shows a switch that mutes a group's messages and keeps it in step with two view models scoped to
 * the host activity. Group detail from the setting view model sets the switch's state. A toggle
 * sends the inverse of that state through the edit view model, flips the switch at once and
 * records a tracking event. A failed mute result then flips the switch back.
 */
package com.sl.whale.module.whalegroup.edit.ui

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.base.NonNullObserver
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.view.SwitchButton
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.whalegroup.chat.repository.resp.WhaleGroupDetailResp
import com.sl.whale.module.whalegroup.chat.track.TrackParamsBuilder
import com.sl.whale.module.whalegroup.edit.c.GroupLevelManager
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupLevel
import com.sl.whale.module.whalegroup.edit.viewmodel.WhaleGroupEditViewModel
import com.sl.whale.module.whalegroup.edit.viewmodel.WhaleGroupSettingViewModel
import com.selvanix.music.ktx.core.lazyViewModel
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack

class WhaleGroupSettingMuteFragment: WhaleUiBaseFragment() {

    private val TAG = "WhaleGroupMuteSettingFragment"

    /**
     * Both view models come from the activity's provider, so they are the same instances, with the
     * same group detail, that other screens of that activity use.
     */
    private val mEditViewModel by lazyViewModel { ViewModelProviders.of(activity).get(WhaleGroupEditViewModel::class.java) }
    private val mSettingViewModel by lazyViewModel { ViewModelProviders.of(activity).get(WhaleGroupSettingViewModel::class.java) }

    private var mSwitch: SwitchButton? = null

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflaterView(inflater, R.layout.fragment_whale_group_mute_setting, container)
        return rootView
    }

    override fun onContentViewCreated(view: View?) {
        mSwitch = view?.findViewById(R.id.whaleGroupSettingMuteSwitch)
        mSwitch?.setOnToggleListener(object : SwitchButton.OnToggleListener {
            override fun onToggle(button: SwitchButton) {
                val isChecked = button.isChecked
                LogTrack.log(TAG, "toggle isChecked=${isChecked}")
                // Without a group detail yet, or with an empty id, no request is sent and only a
                // toast is shown.
                val groupId = (mSettingViewModel.groupDetail.value as WhaleGroupDetailResp?)?.groupInfoVO?.groupId
                if (groupId.isNullOrEmpty()) {
                    ToastUtil.showToast("信息有误，请重试")
                } else {
                    // The requested mute state is the inverse of the state read above, and the
                    // switch is set to it before any result arrives. For example, a switch read as
                    // on sends false and is turned off.
                    mEditViewModel.fetchGroupState(groupId, !isChecked);// 结果在 mMuteResultLiveData 中
                    button.isChecked  = !isChecked

                    val trackParams = buildGlobalParams()
                    // is_msg_open is 0 when the switch was read as on, and 1 when it was read as
                    // off.
                    trackParams["is_msg_open"] = if (isChecked) 0 else 1
                    UtTrackHelper.commitTrack("群设置页", "点击消息免提醒", trackParams)
                }

            }
        })
        mSwitch?.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton, isChecked: Boolean) {
                LogTrack.log(TAG, "check isChecked=${isChecked}")
            }
        })

        initObserver()
    }

    private fun initObserver() {
        mSettingViewModel.groupDetail.observe(this, object : NonNullObserver<WhaleGroupDetailResp>() {
            override fun onNonNullChanged(resp: WhaleGroupDetailResp) {
                // Each new group detail overwrites the switch with the server's mute flag,
                // including a state set by a toggle.
                mSwitch?.isChecked = resp.mute
            }
        })
        mEditViewModel.mMuteResultLiveData.observe(this, object : NonNullObserver<Boolean>() {
            override fun onNonNullChanged(success: Boolean) {
                LogTrack.log(TAG, "mMuteResultLiveData success=$success")
                // Only a failure changes the view: it flips the switch back and undoes the
                // toggle's change, while a success leaves it as it is.
                if (!success) {
                    mSwitch?.isChecked = !(mSwitch?.isChecked ?: false)
                }
            }
        })
    }

    /**
     * Missing detail parts fall back to false, level 0 and empty ids. The second argument is true
     * when the user's level maps to anything other than WhaleGroupLevel.NORMAL.
     */
    private fun buildGlobalParams(): HashMap<String, Any> {
        val groupDetail = mSettingViewModel.groupDetail.value as WhaleGroupDetailResp?
        val groupOwnerId = groupDetail?.groupInfoVO?.groupOwnerId ?: ""
        return TrackParamsBuilder.buildGroupParams(
            groupDetail?.groupInfoVO?.isJoin ?: false,
            GroupLevelManager.toLevel(groupDetail?.groupUserVO?.level ?: 0) != WhaleGroupLevel.NORMAL,
            groupDetail?.groupInfoVO?.groupId ?: "",
            groupOwnerId
        )
    }

}
