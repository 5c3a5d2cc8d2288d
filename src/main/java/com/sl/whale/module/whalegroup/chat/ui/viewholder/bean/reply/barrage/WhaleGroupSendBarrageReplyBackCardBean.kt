/*
 * Sent barrage reply-back item with no added fields; LegoBean pairs it with
 * SendBarrageShareBackCardViewHolder, a share-back view holder.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.reply.barrage

import com.sl.whale.module.whalegroup.chat.ui.viewholder.share.barrage.SendBarrageShareBackCardViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = SendBarrageShareBackCardViewHolder::class)
class WhaleGroupSendBarrageReplyBackCardBean : WhaleGroupBarrageReplyBackBaseBean()
