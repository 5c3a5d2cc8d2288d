/*
 * Ties the given WhaleGroupChatLogicAction to custom-type messages whose custom data type is 2008,
 * by passing it to WhaleGroupChatActionProcessor and overriding the two type getters.
 */
package com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom

import com.alibaba.xlab.library.xim.entity.XIMMessageContentType
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.WhaleGroupChatLogicAction

class CustomActionProcessor(action: WhaleGroupChatLogicAction) : WhaleGroupChatActionProcessor(action) {
    override fun getMsgContentType(): XIMMessageContentType {
        return XIMMessageContentType.CONTENT_TYPE_CUSTOM
    }

    override fun getCustomDataType(): ArrayList<Int>? {
        return arrayListOf(2008)
    }
}
