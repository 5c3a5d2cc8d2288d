/*
 * Handles a tap on the plus icon: it hides the red dot and writes false under the fragment's
 * red-point preference key before tracking the click; only joined members get the more panel,
 * others see the unjoined toast.
 */
package com.sl.whale.module.whalegroup.chat.ui

import android.view.View
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.uikit.IconView

internal class PlusIconClickAction(
    private val fragment: WhaleGroupChatFragment
) : (IconView) -> Unit {

    override fun invoke(it: IconView) {
        fragment.plusIconResPoint?.visibility = View.GONE
        WhaleSharePreference.getInstance().putBooleanForWhale(fragment.keyPlusIconRedPointShow, false)
        UtTrackHelper.trackClick("群聊天室页", "点击加号")
        fragment.permissionViewModel.ifJoined({
            fragment.viewStateViewModel.showMorePanel()
        }, fragment.unJoinToastAction)
    }
}
