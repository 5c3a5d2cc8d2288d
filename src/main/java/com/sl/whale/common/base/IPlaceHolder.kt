package com.sl.whale.common.base

/**
 * 占位符
 */
interface IPlaceHolder {
    /**
     * 占位后替换值
     */
    fun placeValue(): String

    /**
     * 占位符
     */
    fun placeHolder(): String
}
