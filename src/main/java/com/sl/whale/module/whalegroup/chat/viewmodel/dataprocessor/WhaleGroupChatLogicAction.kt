/*
 * Single-method callback that performs an action on one IM message.
 */
package com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor

import com.alibaba.xlab.im.adapter.entity.XIMWhaleMessageEntity

interface WhaleGroupChatLogicAction {

    fun run(data: XIMWhaleMessageEntity)
}
