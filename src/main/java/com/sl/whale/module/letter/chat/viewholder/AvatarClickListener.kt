/*
 * Opens the sender's detail page when a chat avatar is tapped, after logging a tracking event; a
 * null user id makes the tap do nothing.
 */
package com.sl.whale.module.letter.chat.viewholder

import android.view.View
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.letter.model.BaseMessageVO
import com.selvanix.music.navigator.Navigator

internal class AvatarClickListener(val message: Any?) : View.OnClickListener {
    override fun onClick(v: View) {
        // The cast has no check; BaseMessageViewHolder attaches this listener only inside its
        // BaseMessageVO branch.
        val userId = (message as BaseMessageVO).userId
        if (userId != null) {
            val map = hashMapOf<String, String>()
            map.put("refer_user_id", userId)
            UtTrackHelper.commitTrack("私信列表页_聊天页", "点击头像", map)
            Navigator.open("expectopatronum://userDetailPage")
                    .withParam("targetId", userId)
                    .go()
        }

    }
}
