/*
 * Holds a group notification message with its placeholder list, and keeps a highlighted Spannable
 * copy that is rebuilt whenever the message text changes. bindMsg copies the group id, text and
 * placeholders from the message bean. setMsg later swaps only the text and reuses the placeholders
 * stored by the last bindMsg, so it should run after bindMsg.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.notification

import android.text.Spannable
import android.text.TextUtils
import com.sl.whale.common.base.TextPlaceHolder
import com.sl.whale.common.util.extension.highlightPlaceholders
import com.sl.whale.module.whalegroup.chat.component.viewholder.bean.AbsWhaleGroupChatBaseBean
import com.sl.whale.module.whalegroup.chat.model.msgbean.GroupBaseNotificationMsgBean

open class WhaleGroupBaseNotificationBean : AbsWhaleGroupChatBaseBean<String>() {
    var groupId = ""
        private set
    private var msg = ""
    private var placeholders: List<TextPlaceHolder>? = null
    private var spannedMsg: Spannable? = null

    var subtitle = ""

    fun getDisplayMsg(): CharSequence {
        // Falls back to the raw msg when the highlighted copy is null or has zero length.
        return if (TextUtils.isEmpty(spannedMsg)) msg else spannedMsg ?: ""
    }

    fun bindMsg(msgBean: GroupBaseNotificationMsgBean) {
        groupId = msgBean.groupId
        this.msg = msgBean.msg
        this.placeholders = msgBean.placeHolder
        spannedMsg = highlightPlaceholders(msg, placeholders, "#783CFF")
    }

    fun setMsg(msg: String) {
        this.msg = msg
        spannedMsg = highlightPlaceholders(msg, placeholders, "#783CFF")
    }
}
