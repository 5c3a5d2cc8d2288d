package com.sl.whale.module.letter.model

import java.io.Serializable

class SendResult : Serializable {
    var isSuccess = true
    /**
     * Both fields default to -1, which is outside the isFriends codes 0 to 3.
     */
    var trackType = -1 // 埋点来源
    var isFriends = -1 // 0-未关注并且未注册，1-未关注但关注了，2-互相关注 3- 未注册

    /** The same as [isSuccess]. */
    var success: Boolean
        @JvmName("getSuccessValue") get() = isSuccess
        @JvmName("setSuccessValue") set(value) { isSuccess = value }

    /** The same as [isFriends]. */
    var friends: Int
        @JvmName("getFriendsValue") get() = isFriends
        @JvmName("setFriendsValue") set(value) { isFriends = value }
}
