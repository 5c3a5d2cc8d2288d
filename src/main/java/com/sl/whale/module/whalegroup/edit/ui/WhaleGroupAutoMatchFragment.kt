/*
 * Drives one switch that turns automatic group joining on or off. The group id comes from the
 * fragment arguments, and two activity-scoped view models feed the switch. The setting model's
 * edit model sets the starting state from matchMode, or removes the fragment for non-managers. The
 * edit model holds a count that mirrors the switch, a position value that decides whether turning
 * on needs confirmation, and an update-failure signal. A user toggle passes a network check,
 * optional confirmation dialogs and a tracking event, then sends an update request, and a reported
 * failure flips the switch back.
 */
package com.sl.whale.module.whalegroup.edit.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.base.NonNullObserver
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.view.SwitchButton
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupEditModel
import com.sl.whale.module.whalegroup.edit.model.req.WhaleUpdateGroupReq
import com.sl.whale.module.whalegroup.edit.viewmodel.WhaleGroupEditViewModel
import com.sl.whale.module.whalegroup.edit.viewmodel.WhaleGroupSettingViewModel
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack

class WhaleGroupAutoMatchFragment : WhaleUiBaseFragment() {
    companion object {
        const val ARG_KEY_POST_WHALE_GROUP_UPDATE_GROUP_INFO_EVENT = "postWhaleGroupUpdateGroupInfoEvent"
    }

    private var mGroupId: String = ""
    private var mAutoJoinGroupSwitch: SwitchButton? = null

    private var mLayoutRoot: View? = null


    /**
     * Resolved once, on first access, and scoped to the host activity, so other fragments of that
     * activity share the instance. If the fragment is detached or the activity is finishing or
     * destroyed at that moment, the lazy value stays null for good and every call through it is
     * skipped.
     */
    private val mViewModel: WhaleGroupSettingViewModel? by lazy {
        activity?.takeIf { !isDetached && context != null && it.isFinishing.not() && it.isDestroyed.not() }?.let {
            ViewModelProviders.of(it).get(WhaleGroupSettingViewModel::class.java)
        }
    }

    /**
     * Same activity-scoped lazy lookup as the settings model, with the same lasting null when
     * resolved at the wrong moment.
     */
    private val mEditViewModel: WhaleGroupEditViewModel? by lazy {
        activity?.takeIf { !isDetached && context != null && it.isFinishing.not() && it.isDestroyed.not() }?.let {
            ViewModelProviders.of(it).get(WhaleGroupEditViewModel::class.java)
        }
    }

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View {
        return LayoutInflater.from(context)
               .inflate(R.layout.fragment_group_edit_auto_match, viewGroup, false)
    }

    override fun onContentViewCreated(view: View?) {
        // A missing groupId argument becomes an empty string, and with an empty id changeSwitch
        // sends no request, although the switch still follows matchMode.
        mGroupId = arguments!!.getString("groupId", "")
        mAutoJoinGroupSwitch = view?.findViewById(R.id.auto_join_group_setting_switch)
        mLayoutRoot = view?.findViewById(R.id.root)
        if (TextUtils.isEmpty(mGroupId)) {
            mAutoJoinGroupSwitch?.isChecked = false
        }
        // A failed update reverts the switch to its previous state
        mEditViewModel?.updateFailed?.observe(this, Observer {
            // Only true reverts the switch; false or null leave it as it is.
            if (it == true) {
                mAutoJoinGroupSwitch?.let { button ->
                    button.isChecked = !button.isChecked
                }
            }
        })
        mViewModel?.editModel?.observe(this, Observer<WhaleGroupEditModel> {
            it?.run {
                // Non-managers of an existing group lose this fragment. A manager, or a page with
                // no group id, gets the switch checked only when matchMode is exactly 1, so 0 or 2
                // leave it off.
                if (isManager || TextUtils.isEmpty(mGroupId)) {
                    mAutoJoinGroupSwitch?.isChecked = matchMode == 1
                } else {
                    removeSelfFragment()
                }
            }
        })
        mAutoJoinGroupSwitch?.setOnToggleListener {
            // Offline toggles only show a toast and send nothing.
            if (NetworkUtil2.isNoNetwork()) {
                ToastUtil.showToast(ContextUtil.getContext().getString(R.string.whale_nonetwork_tip))
            } else {
                clickSwitch()
                LogTrack.log("jdoe", "mAutoJoinGroupSwitch >>>>>>>> ${mAutoJoinGroupSwitch?.isChecked}")
            }
        }

        // Keeps the shared count in step with the switch: checked writes 1, unchecked writes 0.
        mAutoJoinGroupSwitch?.setOnCheckedChangeListener { buttonView, isChecked ->
            mEditViewModel?.setCount(if (isChecked) 1 else 0)
        }

        mEditViewModel?.count?.observe(this, object : NonNullObserver<Int>() {
            override fun onNonNullChanged(value: Int) {
                when (value) {
                    // Any non-zero count, such as 2, checks the switch; notify is false here so
                    // the count is not written back.
                    0 -> updateSwitchCheck(false, false)
                    else -> updateSwitchCheck(true, false)
                }
            }
        })
    }

    private fun updateSwitchCheck(isChecked: Boolean, notify: Boolean) {
        mAutoJoinGroupSwitch?.isChecked = isChecked
        // With notify true, the count in the shared edit model is also set to 1 or 0, and its
        // other observers receive it.
        if (notify) {
            mEditViewModel?.setCount(if (isChecked) 1 else 0)
        }
    }

    private fun clickSwitch() {
        mAutoJoinGroupSwitch?.let {
            // A checked switch turns off only through the dialog's negative button. Turning on
            // asks for confirmation only when position is 2; otherwise it applies at once.
            if (it.isChecked) {
                showAutoJoinSettingDialog()
            } else {
                val isOpen = mEditViewModel?.position?.value == 2
                if (isOpen) {
                    showAutoJoinSettingOnDialog()
                } else {
                    sendSwitchTrack(true)
                    updateSwitchCheck(true, true)
                    changeSwitch(true)
                }
            }
        }
    }

    private fun changeSwitch(isOpen: Boolean) {
        // With no group id nothing is sent. Otherwise matchMode is 1 for on and 0 for off,
        // joinType is always 1, and the last flag is read from params with false as the default.
        if (!TextUtils.isEmpty(mGroupId)) {
            mEditViewModel?.updateGroup(WhaleUpdateGroupReq().apply {
                groupId = mGroupId
                matchMode = if (isOpen) 1 else 0
                joinType = 1
            }, params.getBoolean(ARG_KEY_POST_WHALE_GROUP_UPDATE_GROUP_INFO_EVENT, false))
        }
    }

    private fun sendSwitchTrack(isOpen: Boolean) {
        val pageNamePage = activity as? IWhalePageNameHolder
        val pageName = pageNamePage?.getPageName()?.first
        // No event is sent when the activity doesn't implement IWhalePageNameHolder or its page
        // name is null or empty.
        if (!pageName.isNullOrEmpty()) {
            UtTrackHelper.commitTrack(pageName, "点击自动入群开关", hashMapOf<String, Any>().apply {
                this["is_group_open"] = if (isOpen) 1 else 0
            })
        }
    }

    private fun showAutoJoinSettingDialog() {
        val builder = WhaleGroupConfirmDialog.Builder(context!!).apply {
            setCancelable(false)
            setContent(R.string.whale_group_dialog_content_text)
            setTitle(R.string.whale_group_dialog_title_text)
            // Only this button turns the switch off; the positive button is given no action here.
            setNegativeButton(R.string.whale_group_dialog_left_text) {
                sendSwitchTrack(false)
                changeSwitch(false)
                updateSwitchCheck(false, true)
            }
            setPositiveButton(R.string.whale_group_dialog_right_text)
        }
        builder.build().show()
    }


    private fun showAutoJoinSettingOnDialog() {
        val builder = WhaleGroupConfirmDialog.Builder(context!!).apply {
            setCancelable(false)
            setContent(R.string.whale_group_setting_quick_match_switch_on_tip)
            setTitle(R.string.whale_group_setting_quick_match_switch_on_title_text)
            setNegativeButton(R.string.whale_group_setting_quick_match_switch_on_left_text) {

            }
            setPositiveButton(R.string.whale_group_setting_quick_match_switch_on_right_text) {
                sendSwitchTrack(true)
                changeSwitch(true)
                // Confirming also sets position to 1, so a later turn-on skips this dialog until
                // position becomes 2 again.
                mEditViewModel?.setPosition(1)
                updateSwitchCheck(true, true)
            }
        }
        builder.build().show()
    }
}
