/*
 * Holds the fields every group chat message bean shares: ids, time, sender, delivery and read
 * state. The type parameter `D` types the message-specific payload kept in `extraData`. The two
 * status ints take values from the nested annotation constants. `isSameMessage` matches two beans
 * by server id or by local id.
 */
package com.sl.whale.module.whalegroup.chat.component.viewholder.bean

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

abstract class AbsWhaleGroupChatBaseBean<D> {
    var conversationId: String = ""
    var msgId: String = ""
    var localMsgId: String = ""
    var msgTimeInMills: Long = 0

    /** The message time in milliseconds; the same as [msgTimeInMills]. */
    var msgTimeMillis: Long
        get() = msgTimeInMills
        set(value) { msgTimeInMills = value }
    /**
     * Defaults to true for every new bean.
     */
    var showTime = true
    var userBean: WhaleGroupChatBaseUserBean? = null
    /**
     * Starts at 0, which is `SUCCESS` in `WhaleGroupMsgSendStatus`.
     */
    @WhaleGroupMsgSendStatus
    var msgSenderStatus: Int = 0

    /**
     * Starts at 0, which is `NONE` in `WhaleGroupMsgReceiveStatus`.
     */
    @WhaleGroupMsgReceiveStatus
    var msgReceiveStatus: Int = 0

    var extraData: D? = null

    override fun toString(): String {
        return "AbsWhaleGroupChatBaseBean(conversationId='$conversationId', msgId='$msgId', localMsgId='$localMsgId', msgTimeInMills=$msgTimeInMills, showTime=$showTime, userBean=$userBean, msgSenderStatus=$msgSenderStatus, msgReceiveStatus=$msgReceiveStatus, extraData=$extraData)"
    }

    /**
     * An id only counts when it is non-empty on this bean. Two beans whose `msgId` values are both
     * empty but whose `localMsgId` values are both "a" match on the local id. Beans with all ids
     * empty never match.
     */
    fun isSameMessage(bean: AbsWhaleGroupChatBaseBean<*>): Boolean {
        return (msgId.isNotEmpty() && msgId == bean.msgId) ||
                (localMsgId.isNotEmpty() && localMsgId == bean.localMsgId)
    }

    /**
     * With SOURCE retention the annotation is gone after compilation, so nothing checks the value
     * at runtime and any Int can still be assigned.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class WhaleGroupMsgSendStatus {
        companion object {
            const val SUCCESS = 0
            const val LOADING = 1
            const val ERROR = 2
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class WhaleGroupMsgReceiveStatus {
        companion object {
            const val NONE = 0
            const val RED_POINT = 1
        }
    }
}
