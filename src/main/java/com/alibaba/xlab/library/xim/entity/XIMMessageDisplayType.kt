/*
 * Message display kinds, each exposing its int through value.
 */
package com.alibaba.xlab.library.xim.entity

enum class XIMMessageDisplayType(val value: Int) {
    UNKNOW(0),
    USER(1),
    SYSTEM(2)
}
