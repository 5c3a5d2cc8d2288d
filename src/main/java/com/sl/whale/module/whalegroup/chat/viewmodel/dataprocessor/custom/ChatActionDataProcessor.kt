/*
 * Reports custom message content with the single custom data type 1002, and passes the action it
 * receives at construction straight to WhaleGroupChatActionProcessor without using it itself.
 */
package com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom

import com.alibaba.xlab.library.xim.entity.XIMMessageContentType
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.WhaleGroupChatLogicAction

public class ChatActionDataProcessor(action: WhaleGroupChatLogicAction): WhaleGroupChatActionProcessor(action) {
    override fun getMsgContentType(): XIMMessageContentType {
        return XIMMessageContentType.CONTENT_TYPE_CUSTOM
    }
    override fun getCustomDataType(): ArrayList<Int>? {
        return arrayListOf(1002)
    }
}
