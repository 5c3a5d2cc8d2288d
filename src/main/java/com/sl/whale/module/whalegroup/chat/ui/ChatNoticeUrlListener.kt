/*
 * Handles a tap on a link in the group notice. It adds the url under WhaleGroupParams.urlKey to
 * the fragment's global tracking parameters, records a notice-click event, then opens the url
 * through Navigator.
 */
package com.sl.whale.module.whalegroup.chat.ui

import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.whalegroup.edit.ui.notice.IWhaleGroupTextClickListener
import com.sl.whale.module.whalegroup.params.WhaleGroupParams
import com.selvanix.music.navigator.Navigator

class ChatNoticeUrlListener(private val binder: LegoViewHolderBinder) : IWhaleGroupTextClickListener {

    override fun onUrlClick(url: String) {
        val map = binder.fragment.getGlobalParams()
        map[WhaleGroupParams.urlKey] = url
        UtTrackHelper.commitTrack("群聊天室页", "点击群公告", map)
        // Tracking is committed before navigation starts.
        Navigator.of(url).open()
    }
}
