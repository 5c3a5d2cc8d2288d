/*
 * Contract for converting one message into a bean of type BEAN; DataProcessor stores
 * implementations under keys built from their content and custom data types.
 */
package com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor

import com.alibaba.xlab.im.adapter.entity.XIMWhaleMessageEntity
import com.sl.whale.module.whalegroup.chat.component.viewholder.bean.AbsWhaleGroupChatBaseBean
import com.sl.whale.module.whalegroup.chat.component.viewholder.bean.WhaleGroupChatBaseUserBean
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.level.ChatContext

/**
 * 数据转换handler
 */
interface IWhaleGroupChatDataProcessor<BEAN : AbsWhaleGroupChatBaseBean<*>>:
    IWhaleGroupChatProcessor {

    /**
     * Returning null means no bean: dispatchMessage then returns false and skips its callback.
     * addGroupTimeInfo is null when no time decision was made.
     */
    fun doProcess(data: XIMWhaleMessageEntity,
                  userBaseInfo: WhaleGroupChatBaseUserBean,
                  isSelf: Boolean,
                  userData: ChatContext? = null,
                  addGroupTimeInfo: Boolean? = null): BEAN?
}
