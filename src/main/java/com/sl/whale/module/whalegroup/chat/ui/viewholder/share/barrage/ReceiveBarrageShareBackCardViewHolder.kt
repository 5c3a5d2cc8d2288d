/*
 * Chat card holder for a received barrage share-back message, annotated with its receive-side bean
 * and reporting itself as not the sender.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.share.barrage

import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share.barrage.WhaleGroupReceiveBarrageShareBackCardBean
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(bean = WhaleGroupReceiveBarrageShareBackCardBean::class)
class ReceiveBarrageShareBackCardViewHolder : WhaleGroupBaseBarrageShareBackViewHolder() {
    override fun isSender(): Boolean {
        return false
    }
}
