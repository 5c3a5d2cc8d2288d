/*
 * Serializable text placeholder whose two mutable properties, both empty by default, back the
 * IPlaceHolder getters directly.
 */
package com.sl.whale.common.base

import java.io.Serializable

/**
 * 文字占位符
 */
class TextPlaceHolder : IPlaceHolder, Serializable {

    /**
     * 替代值
     */
    var value: String = ""

    /**
     * 被替代值
     */
    var placeHolder: String = ""

    override fun placeValue(): String = value

    override fun placeHolder(): String = placeHolder
}
