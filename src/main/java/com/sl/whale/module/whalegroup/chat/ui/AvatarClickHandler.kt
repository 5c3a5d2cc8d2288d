/*
 * Records a tracking event when a member's avatar is tapped, adding the tapped user's id under
 * refer_user_id to the fragment's global tracking parameters.
 */
package com.sl.whale.module.whalegroup.chat.ui

import com.sl.whale.component.usertrack.UtTrackHelper

internal class AvatarClickHandler(private val binder: LegoViewHolderBinder) : (String) -> Unit {

    override fun invoke(userId: String) {
        val globalParams = binder.fragment.getGlobalParams()
        globalParams["refer_user_id"] = userId
        UtTrackHelper.commitTrack("群聊天室页", "点击头像", globalParams)
    }
}
