package com.sl.whale.common.util.extension

/**
 * Returns "" when isNull reports the receiver as null, otherwise the receiver's toString.
 */
fun <T> T?.toStringOrEmpty() = if (isNull(this)) "" else this.toString()
