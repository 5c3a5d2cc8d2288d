/*
 * Throttles clicks through one TimestampHolder shared by every view that uses
 * clickGlobalWithTrigger, so an accepted click on any of them blocks clicks on all of them for the
 * delay.
 */
package com.sl.whale.common.util.extension

import android.view.View

/**
 * 点击事件（防抖动）
 */
fun <T : View> T.clickGlobalWithTrigger(delay: Long = 600, block: (T) -> Unit) {
    // Overwrites the shared delay, so the most recent registration sets it for all views.
    TimestampHolder.second = delay
    setOnClickListener { if (shouldPerformGlobalClick(this)) block(it as T) }
}

/**
 * 判断是否现在应该执行点击
 */
private fun <T : View> shouldPerformGlobalClick(view: T): Boolean {
    var shouldPerformClick = false
    val currentClickTime = System.currentTimeMillis()
    if (currentClickTime - TimestampHolder.first >= TimestampHolder.second) {
        shouldPerformClick = true
        TimestampHolder.first = currentClickTime
    }
    return shouldPerformClick
}
