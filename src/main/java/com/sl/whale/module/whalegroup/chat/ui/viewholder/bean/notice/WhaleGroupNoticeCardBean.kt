/*
 * Group chat notice item whose LegoBean annotation pairs it with WhaleGroupNoticeViewHolder; it
 * carries one text field, empty until set.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.notice

import com.sl.whale.module.whalegroup.chat.component.viewholder.bean.AbsWhaleGroupChatBaseBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.notice.WhaleGroupNoticeViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = WhaleGroupNoticeViewHolder::class)
class WhaleGroupNoticeCardBean : AbsWhaleGroupChatBaseBean<String>() {
    var text = ""
}
