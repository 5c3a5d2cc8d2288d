/*
 * Open base holding the fields that CommentVO and DynamicsVO share: display text, priority,
 * remark, info type, badge count, extension info and message identifiers. Each field has a
 * default, so a fresh instance is complete.
 */
package com.sl.whale.module.message.model

open class BaseMessageVO {

    enum class InfoType(var type: String) {
        NORMAL("0"),

        BOTTLE("1");

        companion object {
            /**
             * Returns the first constant whose type string equals the argument and falls back to
             * NORMAL otherwise; for example "1" gives BOTTLE, while null or "2" gives NORMAL.
             */
            fun findByType(type: String?): InfoType {
                return values().filter { it.type == type }.takeIf { it.isNotEmpty() }?.first()
                        ?: NORMAL
            }
        }
    }

    var text: String = ""

    var displayType: Int = 1

    var priority: Int = -1

    var remark: String? = null

    var infoType: InfoType = InfoType.NORMAL

    var badgeCount: Int? = 0

    var extInfo: MessageExtInfoPO? = null

    /** The message's id, the comment it is about and its kind (msgCode). */
    var msgId: Long = 0

    var commentId: String = ""

    var msgCode: Int = -1

    companion object
}
