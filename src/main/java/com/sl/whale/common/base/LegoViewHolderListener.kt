package com.sl.whale.common.base

/**
 * 组件page点击监听
 */
interface LegoViewHolderListener {
    /**
     * eventName： 事件名称
     * data：响应的数据
     */
    fun onTrack(eventName: String, properties: Map<Any, Any>, data: Any?)
}
