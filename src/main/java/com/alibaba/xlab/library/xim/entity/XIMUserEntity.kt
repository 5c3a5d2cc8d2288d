/*
 * User entity that adds an optional display name and avatar to the user id.
 */
package com.alibaba.xlab.library.xim.entity

/**
 * IM实体
 */
open class XIMUserEntity : XIMUserIdEntity() {

    var userName: String? = null
    var userAvatar: String? = null

    override fun toString(): String {
        return "XIMUserEntity(userName=$userName, userAvatar=$userAvatar) ${super.toString()} ${super.toString()}"
    }

}
