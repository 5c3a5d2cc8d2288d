/*
 * Send-side invite card: it differs from the receive-side holder only in its layout, and the
 * annotation ties it to WhaleGroupInviteMessageSendBean, while all binding and click handling come
 * from the base class.
 */
package com.sl.whale.module.letter.chat.viewholder

import com.sl.whale.R
import com.sl.whale.module.letter.chat.viewholder.bean.WhaleGroupInviteMessageSendBean
import com.selvanix.music.uikit.LegoViewHolder

/**
 * @Description: 发送-鲸鱼群聊邀请卡片
 */
@LegoViewHolder(bean = WhaleGroupInviteMessageSendBean::class)
class WhaleGroupInviteMessageSendViewHolder: WhaleGroupInviteBaseMessageViewHolder() {

    override fun initLayoutId(): Int {
        return R.layout.whale_viewholder_group_invite_message_send_layout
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
