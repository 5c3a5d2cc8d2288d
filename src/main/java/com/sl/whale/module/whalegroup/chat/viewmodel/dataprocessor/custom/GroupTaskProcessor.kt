/*
 * Claims custom messages of data type 1202 and passes them to WhaleGroupChatActionProcessor with
 * the given action, which supplies all other behaviour.
 */
package com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom

import com.alibaba.xlab.library.xim.entity.XIMMessageContentType
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.WhaleGroupChatLogicAction

class GroupTaskProcessor(action: WhaleGroupChatLogicAction) : WhaleGroupChatActionProcessor(action) {
    override fun getMsgContentType(): XIMMessageContentType {
        return XIMMessageContentType.CONTENT_TYPE_CUSTOM
    }

    override fun getCustomDataType(): ArrayList<Int>? {
        return arrayListOf(
            1202
        )
    }
}
