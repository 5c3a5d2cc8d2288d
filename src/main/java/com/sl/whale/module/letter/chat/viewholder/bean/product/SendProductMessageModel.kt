/*
 * Product message bean that LegoBean binds to SendProductMessageViewHolder. It adds a send error
 * flag and an error message.
 */
package com.sl.whale.module.letter.chat.viewholder.bean.product

import com.sl.whale.module.letter.chat.viewholder.product.SendProductMessageViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = SendProductMessageViewHolder::class)
class SendProductMessageModel() : BaseProductMessageModel() {
    var sendError = false
    var errMsg :String = ""
}
