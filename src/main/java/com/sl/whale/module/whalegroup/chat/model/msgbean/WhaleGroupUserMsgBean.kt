/*
 * Adds one user object, mapped from JSON field user, to GroupHintMsgBean; null by default.
 */
package com.sl.whale.module.whalegroup.chat.model.msgbean

import com.alibaba.fastjson.annotation.JSONField
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleGroupUserVO

class WhaleGroupUserMsgBean : GroupHintMsgBean() {

    @JSONField(name = "user")
    var user: WhaleGroupUserVO? = null
}
