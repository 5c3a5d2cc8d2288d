/*
 * Feeds each non-null batch of chat messages into the fragment's chat list. A non-empty batch
 * first registers an insert preset task that scrolls to the insertion start, then hands the
 * messages to the adapter. An empty batch scrolls to the earliest position and clears the preset
 * task instead.
 */
package com.sl.whale.module.whalegroup.chat.ui

import com.sl.whale.common.base.NonNullObserver
import com.sl.whale.module.whalegroup.chat.component.viewholder.bean.AbsWhaleGroupChatBaseBean
import com.selvanix.music.util.logtrack.LogTrack

class ChatMessagesObserver(private val fragment: WhaleGroupChatFragment) : NonNullObserver<ArrayList<AbsWhaleGroupChatBaseBean<*>>>() {

    override fun onNonNullChanged(msgs: ArrayList<AbsWhaleGroupChatBaseBean<*>>) {
        // 如果是空数据则不添加
        if (msgs.isNotEmpty()) {
            // Registered before insertData so the callback is in place when the insertion reports
            // its start position and item count; scrolling is not animated.
            fragment.whaleGroupChatListLayout?.addDataInsertPresetTask { positionStart, itemCount ->
                LogTrack.log(fragment.TAG, "appendUnreadChatHistoryLiveData positionStart=$positionStart,itemCount=$itemCount")
                fragment.whaleGroupChatListLayout?.scrollToPosition(positionStart, false)
            }
            fragment.chatListAdapter.insertData(msgs)
        } else {
            // 空数据时
            fragment.whaleGroupChatListLayout?.scrollToEarliestPosition()
            // Clearing here means a task registered for an earlier batch is not left waiting when
            // this batch brings nothing to insert.
            fragment.whaleGroupChatListLayout?.clearDataInsertPresetTask()
        }
    }
}
