package com.sl.whale.module.whalegroup.chat.ui

import com.sl.whale.module.whalegroup.chat.component.viewholder.bean.AbsWhaleGroupChatBaseBean
import com.selvanix.music.uikit.lego.LegoAdapter

/**
 * The group chat list, newest message first (the list is drawn reversed, so position 0 is at the
 * bottom). A bean for a message already shown (same message id or local id) replaces it in place,
 * so a sent message keeps one row while its state changes.
 */
class WhaleGroupChatListAdapter : LegoAdapter() {

    /** Adds or updates [beans]; each new bean goes to the place its time gives it. */
    fun insertData(beans: List<AbsWhaleGroupChatBaseBean<*>>) {
        val items = dataList
        for (bean in beans) {
            val same = items.indexOfFirst { it is AbsWhaleGroupChatBaseBean<*> && it.isSameMessage(bean) }
            if (same >= 0) {
                items[same] = bean
                notifyItemChanged(same)
                continue
            }
            var at = items.indexOfFirst { it is AbsWhaleGroupChatBaseBean<*> && it.msgTimeMillis < bean.msgTimeMillis }
            if (at < 0) at = items.size
            items.add(at, bean)
            notifyItemInserted(at)
        }
    }

    /** The beans shown, newest first. */
    fun beans(): List<AbsWhaleGroupChatBaseBean<*>> = dataList.filterIsInstance<AbsWhaleGroupChatBaseBean<*>>()
}
