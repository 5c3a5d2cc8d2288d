/*
 * Reports whether a message type is supported: only 3, 4 and 100 are.
 */
package com.sl.whale.module.message.util

internal object MessageTypeChecker {
    fun isSupportedType(msgType: Int): Boolean {
        return when (msgType) {
            3, 4, 100 -> true
            else -> false
        }
    }
}
