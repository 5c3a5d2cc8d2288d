/*
 * Supplies the key strings for referring-user and group message parameters.
 */
package com.sl.whale.module.message.constants

object MessageParamKeys {
    /**
     * 消息相关参数的key
     */
    val referUserIdKey
        get() = "refer_user_id"

    val groupIdKey
        get() = "group_id"
}
