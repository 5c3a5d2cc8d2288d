/*
 * Sent barrage-share card bean, bound by @LegoBean to its view holder; all fields and playback
 * state come from the barrage base bean.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share.barrage

import com.sl.whale.module.whalegroup.chat.ui.viewholder.share.barrage.SendBarrageShareBackCardViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = SendBarrageShareBackCardViewHolder::class)
class WhaleGroupSendBarrageShareBackCardBean : WhaleGroupBarrageShareBaseBean()
