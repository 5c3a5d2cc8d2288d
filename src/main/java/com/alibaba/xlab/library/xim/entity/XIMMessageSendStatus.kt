/*
 * Send states; each int is only a constructor parameter, so it cannot be read, and ordinals follow
 * declaration order.
 */
package com.alibaba.xlab.library.xim.entity

enum class XIMMessageSendStatus constructor(value: Int) {
    /**
     * 未知状态
     */
    SEND_STATUS_UNKNOWN(-1),
    /**
     * 已成功发送
     */
    SEND_STATUS_SENT_SUCCESS(0),
    /**
     * 正在发送
     */
    SEND_STATUS_SENDING(1),
    /**
     * 发送失败
     */
    SEND_STATUS_SEND_FAIL(2);
}
