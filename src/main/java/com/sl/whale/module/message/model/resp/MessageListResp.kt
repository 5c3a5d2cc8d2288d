package com.sl.whale.module.message.model.resp

import com.sl.whale.module.message.model.MessagePO
import java.io.Serializable

/**
 * One page of a message-centre list (comments, notifications or dynamics), newest first.
 * [hasMore] tells whether older pages exist.
 */
class MessageListResp : Serializable {
    var list: ArrayList<MessagePO> = ArrayList()
    var hasMore: Boolean = false
}
