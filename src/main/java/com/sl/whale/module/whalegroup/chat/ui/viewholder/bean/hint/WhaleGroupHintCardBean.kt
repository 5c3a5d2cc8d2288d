/*
 * Hint card with raw text and the placeholder items that mark its clickable parts.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.hint

import com.sl.whale.module.whalegroup.chat.component.viewholder.bean.AbsWhaleGroupChatBaseBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.hint.WhaleGroupHintCardViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = WhaleGroupHintCardViewHolder::class)
class WhaleGroupHintCardBean : AbsWhaleGroupChatBaseBean<String>() {
    var text: String = ""
    /**
     * WhaleGroupHintSpanBuilder updates these items in place by writing each item's replaceSt and
     * replaceEd.
     */
    var placeHolders: ArrayList<WhaleGroupHintPlaceHolderItem> = ArrayList()
}
