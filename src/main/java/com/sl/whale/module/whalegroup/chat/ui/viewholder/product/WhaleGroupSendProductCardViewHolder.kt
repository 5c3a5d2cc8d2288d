/*
 * Binds the sent product card bean to the shared product card view holder, which reports itself as
 * the sender side.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.product

import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.product.WhaleGroupSendProductCardBean
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(bean = WhaleGroupSendProductCardBean::class)
class WhaleGroupSendProductCardViewHolder: WhaleGroupBaseProductCardViewHolder()  {
    override fun isSender() = true
}
