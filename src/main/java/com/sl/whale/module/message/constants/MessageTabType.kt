/*
 * Maps each message tab to an Int type; the declaration order differs from those values, so
 * ordinal is no substitute for type.
 */
package com.sl.whale.module.message.constants

enum class MessageTabType(val type: Int) {
    /**
     * 评论
     */
    TypeComment(1),

    /**
     * 动态
     */
    TypeDynamics(3),

    /**
     * 通知
     */
    TypeNotification(2),

    /**
     * 机密消息
     */
    TypeSecretMessage(0)
}
