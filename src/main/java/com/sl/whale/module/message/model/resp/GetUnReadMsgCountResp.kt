package com.sl.whale.module.message.model.resp

import java.io.Serializable

/**
 * Unread counts per message kind.
 */
class GetUnReadMsgCountResp : Serializable {
    var list: ArrayList<UnReadMessageCode> = ArrayList()

    /**
     * The unread [count] of one message kind ([msgCode]); [iconResource] is the icon the app shows
     * for that kind (not sent by the server).
     */
    class UnReadMessageCode : Serializable {
        var msgCode: Int = 0
        var count: Int = 0

        @Transient
        var iconResource: Int = 0
    }
}
