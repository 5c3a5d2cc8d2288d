/*
 * Serializable base for group notification payloads: group id, two message texts and optional
 * placeholder data, with strings defaulting to empty.
 */
package com.sl.whale.module.whalegroup.chat.model.msgbean

import com.sl.whale.common.base.TextPlaceHolder

import java.io.Serializable

open class GroupBaseNotificationMsgBean : Serializable {
    var groupId = ""
    var msg = ""
    var msgAdmin = ""
    //占位符的数据
    var placeHolder:List<TextPlaceHolder>?=null
}
