/*
 * Side-effect handler that DataProcessor.processLogic calls for each matching message.
 */
package com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor

import com.alibaba.xlab.im.adapter.entity.XIMWhaleMessageEntity

/**
 * 消息处理
 */
interface IWhaleGroupChatLogicProcessor: IWhaleGroupChatProcessor {

    fun doProcess(data: XIMWhaleMessageEntity)
}
