/*
 * Binds the received product card bean to the shared product card view holder, which reports
 * itself as the non-sender side.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.product

import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.product.WhaleGroupReceiveProductCardBean
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(bean = WhaleGroupReceiveProductCardBean::class)
class WhaleGroupReceiveProductCardViewHolder: WhaleGroupBaseProductCardViewHolder() {
    override fun isSender() = false
}
