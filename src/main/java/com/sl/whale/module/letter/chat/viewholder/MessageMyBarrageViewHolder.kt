/*
 * Binds the row for the user's own barrage message: BaseBarrageViewHolder does the work, and this
 * class only names the layout and the ids of the time, avatar, image, text and play button views.
 */
package com.sl.whale.module.letter.chat.viewholder

import android.os.Bundle
import com.sl.whale.R
import com.sl.whale.module.letter.chat.viewholder.bean.MessageMyBarrageBean
import com.selvanix.music.uikit.LegoViewHolder

/**
 * Desc: 我的弹幕
 */
@LegoViewHolder(bean = MessageMyBarrageBean::class)
class MessageMyBarrageViewHolder : BaseBarrageViewHolder<MessageMyBarrageBean>() {

    override fun getLayoutId(): Int {
        return R.layout.whale_message_my_barrage_item
    }

    override fun getTimeTextViewId(): Int {
        return R.id.messageTextLinkTime;
    }

    override fun getAvatarViewId(): Int {
        return R.id.messageTextLinkAvatar;
    }

    override fun getBarrageImageViewId(): Int {
        return R.id.messageTextLinkImage;
    }

    override fun getContentTextViewId(): Int {
        return R.id.messageTextLinkTextContent;
    }

    override fun getPlayBtnId(): Int {
        return R.id.messageBarragePlayOrPause;
    }

    /**
     * This adds nothing to the inherited binding and only delegates to it.
     */
    override fun bindData(data: Any?, pos: Int, bundle: Bundle?) {
        super.bindData(data, pos, bundle)
    }
}
