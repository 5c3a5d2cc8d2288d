/*
 * Shows the join-approval switch in the group settings page. The switch state comes from the
 * default join type in the arguments, then the group detail in the settings view model, then the
 * `position` value in the edit view model, where 2 means checked and 1 means unchecked. A user tap
 * goes through `ToggleListener`: it checks the network, may ask for confirmation, optionally sends
 * an update request, flips the switch and records a tracking event. Both view models are taken
 * from the activity, so this state is shared with anything else in the same activity that uses
 * them.
 */
package com.sl.whale.module.whalegroup.edit.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.annotation.StringRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.base.NonNullObserver
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.view.SwitchButton
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.whalegroup.chat.track.TrackParamsBuilder
import com.sl.whale.module.whalegroup.edit.helper.GroupEditHelper
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupLevel
import com.sl.whale.module.whalegroup.edit.model.req.WhaleUpdateGroupReq
import com.sl.whale.module.whalegroup.edit.viewmodel.WhaleGroupEditViewModel
import com.sl.whale.module.whalegroup.edit.viewmodel.WhaleGroupSettingViewModel
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.ToastUtil

/**
 * 入群审核开关
 *
 */
class WhaleGroupSettingApplyItemFragment : WhaleUiBaseFragment() {

    private val mViewModel: WhaleGroupSettingViewModel by lazy { ViewModelProviders.of(activity).get(WhaleGroupSettingViewModel::class.java) }
    private val mEditViewModel: WhaleGroupEditViewModel by lazy { ViewModelProviders.of(activity).get(WhaleGroupEditViewModel::class.java) }

    /**
     * 群申请通知开关
     */
    private var mApplicationNoticeSwitch: SwitchButton? = null
    private var mApplicationNoticeWrapper: View? = null

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, bundle: Bundle?): View {
        return LayoutInflater.from(context).inflate(R.layout.fragment_whale_group_setting_apply_item, viewGroup, false)
    }


    override fun onContentViewCreated(view: View?) {
        if (null != view) {
            mApplicationNoticeWrapper?.visibility = View.VISIBLE
            mApplicationNoticeSwitch = view.findViewById(R.id.groupSettingApplicationSwitch) as SwitchButton?
            mApplicationNoticeSwitch?.let {
                // Taps go through the toggle listener. The checked-change listener copies every
                // checked change into `position`: checked becomes 2 and unchecked becomes 1.
                it.setOnToggleListener(ToggleListener())
                it.setOnCheckedChangeListener { _, isChecked ->
                    val position = if (isChecked) 2 else 1
                    mEditViewModel.updatePosition(position)
                }
            }
            // This sets the state before any detail arrives. A missing argument gives join type 1,
            // so the switch starts unchecked, and the null level counts as non-admin.
            updateApplySwitcher(null, params.getInt(ARG_KEY_DEFAULT_JOIN_TYPE, 1))
            initObservers()
        }
    }

    private fun initObservers() {
        mViewModel.groupDetail.observe(this, Observer { detailResp ->
            val level = detailResp?.groupUserVO?.level
            // A detail without a join type falls back to 1, which unchecks the switch.
            val joinType = detailResp?.groupInfoVO?.joinType ?: 1
            updateApplySwitcher(level, joinType)
        })

        mEditViewModel.position.observe(this, object : NonNullObserver<Int>() {

            override fun onNonNullChanged(nonNull: Int) {
                val i = nonNull.toInt()
                // Here `must` is false, so reacting to a position change never calls
                // `updatePosition` again from this path.
                when (i) {
                    2 -> updateSwitchCheck(true, false)
                    else -> updateSwitchCheck(false, false)
                }
            }
        })
    }


    /**
     * 手动切换
     */
    private fun manualToggleCheck() {
        // The new state is the inverse of the current switch. If there is no switch, it defaults
        // to checked.
        val check = mApplicationNoticeSwitch?.let { !it.isChecked } ?: true
        updateSwitchCheck(check, true)

        val globalParams = buildGlobalParams()
        // The event records 1 when approval is being turned on and 0 when it is turned off.
        globalParams["is_group_open"] = if (check) 1 else 0
        UtTrackHelper.commitTrack("群设置页", "点击入群审核", globalParams)
    }


    private fun buildGlobalParams(): HashMap<String, Any> {
        val detailResp = mViewModel.groupDetail.value

        // If the detail is missing, the params fall back to empty ids, not joined, and level 0.
        val ownerId = detailResp?.groupInfoVO?.groupOwnerId ?: ""
        return TrackParamsBuilder.instance.buildGroupParams(
                isJoined = detailResp?.groupInfoVO?.isJoin ?: false,
                isIdol = GroupEditHelper.toLevel(detailResp?.groupUserVO?.level ?: 0) != WhaleGroupLevel.NORMAL,
                groupId = detailResp?.groupInfoVO?.groupId ?: "",
                ownerId = ownerId
        )
    }

    /**
     * 更新switch状态
     *
     * @param check check
     * @param must  must notify
     */
    private fun updateSwitchCheck(check: Boolean, must: Boolean) {
        mApplicationNoticeSwitch?.isChecked = check
        if (must) {
            val position = if (check) 2 else 1
            mEditViewModel.updatePosition(position)
        }
    }

    /**
     * 群应用控制
     */
    private fun updateApplySwitcher(level: Int?, joinType: Int) {
        // A null or unmatched level counts as non-admin and hides the wrapper.
        val isAdmin = level == WhaleGroupLevel.OWNER.code || level == WhaleGroupLevel.MANAGER.code
        mApplicationNoticeWrapper?.visibility = if (isAdmin) View.VISIBLE else View.GONE

        // 群申请通知开启/关闭
        mApplicationNoticeSwitch?.isChecked = 2 == joinType
    }

    /**
     * The dialog cannot be dismissed by cancelling, and either button callback may be null.
     */
    private fun showDialog(@StringRes title: Int, @StringRes content: Int, negClickCallBack: ((view: View) -> Unit)? = null, posClickCallBack: ((view: View) -> Unit)? = null) {
        WhaleGroupConfirmDialog.Builder(context).apply {
            setCancelable(false)
            setContent(content)
            setTitle(title)
            setNegativeButton(R.string.whale_group_setting_switch_neg_btn, negClickCallBack)
            setPositiveButton(R.string.whale_group_setting_switch_pos_btn, posClickCallBack)
        }.build().show()
    }


    private inner class ToggleListener : SwitchButton.OnToggleListener {
        override fun onToggle(v: SwitchButton) {
            // When offline, only a toast is shown. No request is sent and the switch is not
            // changed.
            if (NetworkUtil2.isNoNetwork()) {
                ToastUtil.showToast(ContextUtil.getAppContext().getString(R.string.whale_nonetwork_tip))
                return
            }
            // If `count` is 1, a confirmation dialog comes first. Confirming sends the update with
            // match mode 0, sets `count` to 0 so later taps skip the dialog, then flips the
            // switch. Cancelling changes nothing. Any other `count`, including null, updates and
            // flips right away.
            val count = mEditViewModel.count.value
            // This value is read before the flip, so it is the state before the tap.
            val checked = v.isChecked
            // 开启入群申请提醒
            if (1 == count) {
                showDialog(R.string.whale_group_setting_switch_on_title, R.string.whale_group_setting_apply_switch_on_tip, negClickCallBack = { _ ->
                    // 取消
                }, posClickCallBack = { _ ->
                    // 确定
                    doUpdateSetting(checked, 0)
                    mEditViewModel.updateCount(0)
                    manualToggleCheck()
                })
            } else doUpdateSetting(checked).also { manualToggleCheck() }
        }
    }

    /**
     * 执行更新请求
     *
     * @param isCheckedNow checked
     */
    private fun doUpdateSetting(isCheckedNow: Boolean, matchMode: Int? = null) {
        // The request is sent only when the argument is true. Otherwise only the local switch and
        // `position` change.
        if (params.getBoolean(ARG_KEY_DO_UPDATE_REQUEST, false)) {
            mEditViewModel.updateGroup(WhaleUpdateGroupReq().apply {
                // This inverts the state before the tap: a tap on an unchecked switch gives join
                // type 2, which matches the checked state the switch then shows.
                joinType = if (isCheckedNow) 1 else 2
                val detailResp = mViewModel.groupDetail.value
                groupId = detailResp?.groupInfoVO?.groupId ?: ""
                // The match mode stays null unless the confirmation path passes 0.
                this.matchMode = matchMode
            }, params.getBoolean(ARG_KEY_POST_WHALE_GROUP_UPDATE_GROUP_INFO_EVENT, false))
        }
    }

    /**
     * These are the argument keys read from `params`. A missing key gives join type 1 and false
     * for both flags.
     */
    companion object {
        const val ARG_KEY_DEFAULT_JOIN_TYPE = "defaultJoinType"
        const val ARG_KEY_DO_UPDATE_REQUEST = "doUpdateRequest"
        const val ARG_KEY_POST_WHALE_GROUP_UPDATE_GROUP_INFO_EVENT = "postWhaleGroupUpdateGroupInfoEvent"
    }
}
