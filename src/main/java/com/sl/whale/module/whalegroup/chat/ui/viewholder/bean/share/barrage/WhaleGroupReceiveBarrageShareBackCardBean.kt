/*
 * Received barrage-share card bean, bound by @LegoBean to its view holder; all fields and playback
 * state come from the barrage base bean.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share.barrage

import com.sl.whale.module.whalegroup.chat.ui.viewholder.share.barrage.ReceiveBarrageShareBackCardViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = ReceiveBarrageShareBackCardViewHolder::class)
class WhaleGroupReceiveBarrageShareBackCardBean : WhaleGroupBarrageShareBaseBean()
