/*
 * Sent product card item that adds nothing to the base product bean; LegoBean pairs it with
 * WhaleGroupSendProductCardViewHolder.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.product

import com.sl.whale.module.whalegroup.chat.ui.viewholder.product.WhaleGroupSendProductCardViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = WhaleGroupSendProductCardViewHolder::class)
class WhaleGroupSendProductCardBean : WhaleGroupProductCardBaseBean()
