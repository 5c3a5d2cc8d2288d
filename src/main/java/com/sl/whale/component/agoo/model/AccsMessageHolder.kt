/*
 * Mutable holder of four string fields, each starting empty.
 */
package com.sl.whale.component.agoo.model

/**
 * 阿里推送Agoo服务消息体结构
 */
class AccsMessageHolder {
    var primary: String = ""
    var secondary: String = ""
    var tertiary: String = ""
    var quaternary: String = ""
}
