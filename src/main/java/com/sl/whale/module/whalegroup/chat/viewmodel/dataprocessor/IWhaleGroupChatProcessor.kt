/*
 * Supplies the content type and optional custom data types from which DataProcessor builds
 * registration keys.
 */
package com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor

import com.alibaba.xlab.library.xim.entity.XIMMessageContentType

interface IWhaleGroupChatProcessor {

    fun getMsgContentType(): XIMMessageContentType

    fun getCustomDataType(): ArrayList<Int>?
}
