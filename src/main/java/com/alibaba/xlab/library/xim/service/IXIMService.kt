package com.alibaba.xlab.library.xim.service

/**
 * IM服务接口
 */
interface IXIMService {
    /**
     * 获取回调接口
     */
    val callback: IXIMServiceCallback
    /**
     * 初始化
     */
    fun init(callback: IXIMServiceCallback)
    /**
     * 销毁服务
     */
    fun onRelease()
}
