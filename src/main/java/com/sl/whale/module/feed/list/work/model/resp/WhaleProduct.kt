/*
 * A serializable product base whose canSendChatMessage integer flag stays zero unless it is set.
 */
package com.sl.whale.module.feed.list.work.model.resp

import java.io.Serializable

open class WhaleProduct : Serializable {
    var canSendChatMessage: Int = 0
}
