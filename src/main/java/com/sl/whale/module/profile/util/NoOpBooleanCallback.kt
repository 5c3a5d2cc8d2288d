/*
 * A (Boolean) -> Unit that ignores its argument; it fits setSeparateOpen's callback parameter.
 */
package com.sl.whale.module.profile.util

/**
 * 无操作回调
 */
object NoOpBooleanCallback : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        // 空实现
    }
}
