package com.sl.whale.component.agoo.model

import java.io.Serializable

/**
 * 阿里推送Agoo服务消息体结构
 */
abstract class BaseAccsMessageResp<DATA : Serializable> : Serializable {
    // 消息数据
    abstract var result: DATA?
    // 消息code
    var msgCode: String = ""
}
