/*
 * User identity base holding a userId that defaults to the empty string.
 */
package com.alibaba.xlab.library.xim.entity

/**
 * IM用户ID实体
 */
open class XIMUserIdEntity : XIMBaseEntity() {
    /**
     * UserId
     */
    var userId: String = ""

    override fun toString(): String {
        return "XIMUserIdEntity(userId='$userId')"
    }

}
