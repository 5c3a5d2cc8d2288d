/*
 * Received barrage reply-back item with no added fields; LegoBean pairs it with
 * ReceiveBarrageShareBackCardViewHolder, a share-back view holder.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.reply.barrage

import com.sl.whale.module.whalegroup.chat.ui.viewholder.share.barrage.ReceiveBarrageShareBackCardViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = ReceiveBarrageShareBackCardViewHolder::class)
class WhaleGroupReceiveBarrageReplyBackCardBean : WhaleGroupBarrageReplyBackBaseBean()
