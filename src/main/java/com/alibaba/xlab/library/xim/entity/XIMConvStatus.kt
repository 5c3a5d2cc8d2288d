package com.alibaba.xlab.library.xim.entity

/**
 * 会话状态定义
 */
enum class XIMConvStatus {
    /**
     *未知
     */
    CONV_STATUS_UNKNOW,
    /**
     *隐藏
     */
    CONV_STATUS_HIDE,
    /**
     *正常
     */
    CONV_STATUS_NORMAL,
    /**
     *下线
     */
    CONV_STATUS_OFFLINE,
    /**
     *被踢出
     */
    CONV_STATUS_KICKED,
    /**
     *群解散
     */
    CONV_STATUS_DISMISSED,
}
