/*
 * Null checks and defaults written as plain functions, plus runners that return whether their
 * block ran.
 */
package com.sl.whale.common.util.extension

/** null判断 **/
fun <T> isNull(value: T?): Boolean {
    return value == null
}

/** bool类型转换为Int **/
fun boolToInt(value: Boolean): Int {
    return if (value) 1 else 0
}

fun <T> orElse(value: T?, defaultValue: T): T {
    return value ?: defaultValue
}

/**
 * Returns true only when the block has run with the non-null value.
 */
inline fun <T> runIfNotNull(value: T?, block: (T) -> Unit): Boolean {
    return if (value == null) {
        //nothing to do
        false
    } else {
        block(value)
        true
    }
}

/**
 * Runs the block for a null or empty list, passing the value through, and returns true in that
 * case.
 */
inline fun <T : ArrayList<*>> runIfNullOrEmpty(value: T?, block: (T?) -> Unit = {}): Boolean {
    return if (value != null && value.isNotEmpty()) {
        //nothing to do
        false
    } else {
        block(value)
        true
    }
}
