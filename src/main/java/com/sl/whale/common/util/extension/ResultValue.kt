package com.sl.whale.common.util.extension

/**
 * Holds one value, private to this class, and passes false to Toggle.
 */
class ResultValue<T>(private val value: T) : Toggle<T>(false)
