/*
 * Receive-side invite card: it gives the base holder its own layout, while every view id it
 * returns matches the send-side holder's, so both layouts must use these ids for the avatar, time,
 * cover, title and subtitle views.
 */
package com.sl.whale.module.letter.chat.viewholder

import com.sl.whale.R
import com.sl.whale.module.letter.chat.viewholder.bean.WhaleGroupInviteMessageReceiveBean
import com.selvanix.music.uikit.LegoViewHolder

/**
 * @Description: 接收-鲸鱼群聊邀请卡片
 */
@LegoViewHolder(bean = WhaleGroupInviteMessageReceiveBean::class)
class WhaleGroupInviteMessageReceiveViewHolder : WhaleGroupInviteBaseMessageViewHolder() {

    override fun initLayoutId(): Int {
        return R.layout.whale_viewholder_group_invite_message_receive_layout
    }

    override fun getTimeId(): Int {
        return R.id.messageTextLinkTime
    }

    override fun getUserAvatarId(): Int {
        return R.id.messageTextLinkAvatar
    }

    override fun getCardCoverId(): Int {
        return R.id.cover
    }

    override fun getCardTitleId(): Int {
        return R.id.title
    }

    override fun getCardSubTitleId(): Int {
        return R.id.subTitle
    }

}
