/*
 * Plays a voice message card. The first time the card is tapped, it marks the card as played and
 * reports the message as read to the messaging service. Each tap is tracked with is_send_self
 * before playback starts through the fragment's media control view model.
 */
package com.sl.whale.module.whalegroup.chat.ui

import com.alibaba.xlab.library.xim.XIMCenterImpl
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.whalegroup.chat.component.viewholder.bean.WhaleGroupChatBaseUserBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.ChatCardPlayableInterface
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.voice.WhaleGroupBaseVoiceCardBean

/**
 * 点击语音消息
 */
internal class VoiceCardClickHandler(private val binder: LegoViewHolderBinder) : (WhaleGroupBaseVoiceCardBean) -> Unit {

    override fun invoke(bean: WhaleGroupBaseVoiceCardBean) {
        // 未播放过时标记为已播放并上报已读
        if (!bean.hasPlayed) {
            // The flag is set on this bean object, so repeated taps on the same bean report the
            // message as read only once.
            bean.hasPlayed = true
            val conversationService = XIMCenterImpl.conversationService
            // Only this message's msgId is reported, wrapped in a one-element list.
            conversationService.msgService.updateMessageToRead(bean.conversationId, arrayListOf(bean.msgId))
        }

        val map = binder.fragment.getTrackMap()
        val userBean: WhaleGroupChatBaseUserBean? = bean.userBean
        // Sender identity is judged by nickname equality with the logged-in user. A matching
        // nickname gives "1"; a null userBean gives "0" unless the current user's nickname is also
        // null, which gives "1".
        map["is_send_self"] = if (userBean?.nickname == UserManager.getInstance().nickname) "1" else "0"
        binder.fragment.trackClick("点击语音播放", map)

        // The cast throws ClassCastException for a voice bean that does not implement
        // ChatCardPlayableInterface; by then the read report and tracking have already happened.
        binder.fragment.mWhaleMediaControlViewModel.play(bean as ChatCardPlayableInterface)
    }
}
