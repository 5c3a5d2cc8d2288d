/*
 * Holds the text of a placeholder row; the annotation binds it to
 * WhaleGroupChatPlaceHolderViewHolder.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean

import com.sl.whale.module.whalegroup.chat.ui.viewholder.WhaleGroupChatPlaceHolderViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = WhaleGroupChatPlaceHolderViewHolder::class)
class WhaleGroupChatPlaceHolderBean(val message: String)
