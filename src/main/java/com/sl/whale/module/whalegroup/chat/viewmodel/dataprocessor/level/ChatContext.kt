/*
 * Holds the group level that processors read, starting at NORMAL.
 */
package com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.level

import com.sl.whale.module.whalegroup.edit.model.WhaleGroupLevel

/**
 * <p>
 * 上下文
 *  1. 群的level
 */
class ChatContext {
    var level = WhaleGroupLevel.NORMAL
}
