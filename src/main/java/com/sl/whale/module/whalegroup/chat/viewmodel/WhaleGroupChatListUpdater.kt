/*
 * Applies changes to beans already held by the chat list adapter and refreshes only the rows that
 * need it. updateBarragePlayState walks the whole list: the one matching playable card gets the
 * event's play state, and every other card that was playing is switched off. updateChatBean looks
 * for a bean sharing a local or server message id with the new bean. It copies ids, send status
 * and type-specific media or extension fields onto that bean. Both pass lambdas to forEachUntil
 * that return true only after a match.
 */
package com.sl.whale.module.whalegroup.chat.viewmodel

import android.text.TextUtils
import com.sl.whale.module.letter.chat.event.WhaleChatBarragePlayEvent
import com.sl.whale.module.whalegroup.chat.component.viewholder.WhaleGroupChatAdapter
import com.sl.whale.module.whalegroup.chat.component.viewholder.bean.AbsWhaleGroupChatBaseBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.ChatCardPlayableInterface
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.image.WhaleGroupChatImageBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.product.WhaleGroupProductCardBaseBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.voice.WhaleGroupBaseVoiceCardBean
import com.selvanix.music.util.logtrack.LogTrack

/**
 * Description:消息列表更新器
 */
object WhaleGroupChatListUpdater {

    fun updateBarragePlayState(event: WhaleChatBarragePlayEvent, chatListAdapter: WhaleGroupChatAdapter) {
        chatListAdapter.forEachUntil { data, index ->
            when (data) {
                is ChatCardPlayableInterface -> {
                    if (data.uniqueKey == event.playingUniqueKey) {
                        // play state 1 means playing
                        data.setPlaying(event.playState == 1)
                        // The matching card is refreshed even when its play state did not change.
                        chatListAdapter.updateDynamicDataAt(index)
                    } else {
                        val originPlaying = data.isPlaying()
                        data.setPlaying(false)
                        // Non-matching cards are refreshed only if they were playing, so a list of
                        // stopped cards costs no redraws.
                        if (originPlaying){
                            chatListAdapter.updateDynamicDataAt(index)
                        }
                    }
                }
            }
            return@forEachUntil false
        }
    }

    /**
     * 如果需要更新msgId，刷新view，则需要调用更新view的接口，只能脏whaleChatBean
     */
    fun updateChatBean(needUpdateView: Boolean, newBean: AbsWhaleGroupChatBaseBean<*>, chatListAdapter: WhaleGroupChatAdapter) {
        // A bean with neither id cannot match anything, since hasMatchingKey ignores empty keys,
        // so it is logged and dropped.
        if (TextUtils.isEmpty(newBean.localMsgId) && TextUtils.isEmpty(newBean.msgId)) {
            LogTrack.error("ChatCardDataUpdateHelper", "empty bean error")
            return
        }
        chatListAdapter.forEachUntil { data, index ->
            if (data is AbsWhaleGroupChatBaseBean<*>) {
                if (hasMatchingKey(data, newBean)) {
                    var shouldUpdateView = needUpdateView
                    data.msgId = newBean.msgId
                    data.localMsgId = newBean.localMsgId
                    // A changed send status forces a refresh even when needUpdateView is false.
                    if (data.msgSenderStatus != newBean.msgSenderStatus) {
                        shouldUpdateView = true
                    }
                    data.msgSenderStatus = newBean.msgSenderStatus
                    updateProductBean(data, newBean)
                    updateImageVoiceBeans(data, newBean)
                    if (shouldUpdateView) {
                        chatListAdapter.updateDynamicDataAt(index)
                    }
                    // Only the first match is updated; a later bean with the same id is left
                    // untouched.
                    return@forEachUntil true
                }
            }
            return@forEachUntil false
        }
    }

    private fun hasMatchingKey(bean: AbsWhaleGroupChatBaseBean<*>, bean1: AbsWhaleGroupChatBaseBean<*>): Boolean {
        // Each key counts only when the new bean's value is non-empty, so two beans with empty
        // local ids never match on that basis; && binds tighter than ||.
        return bean1.localMsgId.isNotEmpty() && bean.localMsgId == bean1.localMsgId || bean1.msgId.isNotEmpty() && bean.msgId == bean1.msgId
    }

    private fun updateProductBean(bean: AbsWhaleGroupChatBaseBean<*>, bean1: AbsWhaleGroupChatBaseBean<*>): Boolean {
        if (bean1 is WhaleGroupProductCardBaseBean && bean is WhaleGroupProductCardBaseBean) {
            bean.extension = bean1.extension
        }
        return true
    }

    private fun updateImageVoiceBeans(bean: AbsWhaleGroupChatBaseBean<*>, bean1: AbsWhaleGroupChatBaseBean<*>): Boolean {
        if (bean1 is WhaleGroupChatImageBean && bean is WhaleGroupChatImageBean) {
            bean.mediaId = bean1.mediaId
            bean.height = bean1.height
            bean.width = bean1.width
        }
        if (bean1 is WhaleGroupBaseVoiceCardBean && bean is WhaleGroupBaseVoiceCardBean) {
            bean.mediaId = bean1.mediaId
            bean.voiceLocalPath = bean1.voiceLocalPath
            bean.voiceDuration = bean1.voiceDuration
        }
        return true
    }
}
