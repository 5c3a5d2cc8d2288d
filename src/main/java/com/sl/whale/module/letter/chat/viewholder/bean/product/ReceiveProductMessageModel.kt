/*
 * Product message bean that LegoBean binds to ReceiveProductMessageViewHolder. It adds nothing to
 * its base.
 */
package com.sl.whale.module.letter.chat.viewholder.bean.product

import com.sl.whale.module.letter.chat.viewholder.product.ReceiveProductMessageViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = ReceiveProductMessageViewHolder::class)
class ReceiveProductMessageModel : BaseProductMessageModel()
