package com.alibaba.xlab.library.xim.service

/**
 * IM调用接口
 */
interface IXIMServiceCallback {
    /**
     * 获取业务类型
     */
    val bizType: String
    /**
     * 获取根域
     */
    val domain: String
}
