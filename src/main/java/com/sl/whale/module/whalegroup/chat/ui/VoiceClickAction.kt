/*
 * Handles a tap on the voice icon: it tracks a click, requests the record permission, and once
 * granted opens voice input for joined members who may send audio.
 */
package com.sl.whale.module.whalegroup.chat.ui

import com.sl.whale.R
import com.sl.whale.common.util.PermissionUtil
import com.sl.whale.component.usertrack.UtTrackHelper
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.uikit.IconView

internal class VoiceClickAction(
    private val fragment: WhaleGroupChatFragment
) : (IconView) -> Unit {

    override fun invoke(it: IconView) {
        // View state 2 is tracked under a separate label from the others.
        if (fragment.viewStateViewModel.currentState() == 2) {
            UtTrackHelper.trackClick("群聊天室页", "点击键盘")
        } else {
            UtTrackHelper.trackClick("群聊天室页", "点击语音")
        }
        // The empty second callback means a denied record permission leaves the view unchanged,
        // with no toast.
        PermissionUtil.requestRecordPermission(
                fragment.context,
                {
                    fragment.permissionViewModel.ifJoined({
                        if (fragment.permissionViewModel.canSendAudio()) {
                            fragment.viewStateViewModel.showVoiceInput()
                        } else {
                            ToastUtil.showToast(fragment.getString(R.string.whale_group_permission_cannot_record_audio))
                        }
                    }, fragment.unJoinToastAction)
                },
                {})
    }
}
