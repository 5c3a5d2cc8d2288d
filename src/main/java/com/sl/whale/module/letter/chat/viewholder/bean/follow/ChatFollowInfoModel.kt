/*
 * Follow tip message data that LegoBean binds to ChatFollowInfoViewHolder, which shows its title.
 */
package com.sl.whale.module.letter.chat.viewholder.bean.follow

import com.sl.whale.module.letter.chat.viewholder.follow.ChatFollowInfoViewHolder
import com.sl.whale.module.letter.model.BaseSecretMessageVO
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = ChatFollowInfoViewHolder::class)
class ChatFollowInfoModel() : BaseSecretMessageVO() {
    var title: String = ""
    var url: String = ""
    /**
     * If left at -1, it is sent in tracking as type "-1".
     */
    var subType: Int = -1
}
