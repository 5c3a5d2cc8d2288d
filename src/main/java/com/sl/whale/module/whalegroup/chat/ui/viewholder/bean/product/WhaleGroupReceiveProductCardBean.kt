/*
 * Received product card item that adds nothing to the base product bean; LegoBean pairs it with
 * WhaleGroupReceiveProductCardViewHolder.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.product

import com.sl.whale.module.whalegroup.chat.ui.viewholder.product.WhaleGroupReceiveProductCardViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = WhaleGroupReceiveProductCardViewHolder::class)
class WhaleGroupReceiveProductCardBean : WhaleGroupProductCardBaseBean()
