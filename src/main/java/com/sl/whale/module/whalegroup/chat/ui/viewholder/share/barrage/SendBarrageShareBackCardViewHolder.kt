/*
 * Chat card holder for a sent barrage share-back message, annotated with its send-side bean and
 * reporting itself as the sender.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.share.barrage

import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share.barrage.WhaleGroupSendBarrageShareBackCardBean
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(bean = WhaleGroupSendBarrageShareBackCardBean::class)
class SendBarrageShareBackCardViewHolder : WhaleGroupBaseBarrageShareBackViewHolder() {
    override fun isSender(): Boolean {
        return true
    }
}
