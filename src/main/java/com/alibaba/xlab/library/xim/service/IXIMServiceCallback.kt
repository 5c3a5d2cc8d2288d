package com.alibaba.xlab.library.xim.service

/**
 * IM调用接口
 */
interface IXIMServiceCallback {
    /**
     * 获取业务类型
     */
    fun getBizType(): String
    /**
     * 获取根域
     */
    fun getDomain(): String
}
