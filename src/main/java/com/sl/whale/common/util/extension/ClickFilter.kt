/*
 * Keeps one shared timestamp of the last accepted click and blocks taps that come too soon after
 * it. Each public check tests the current time against that timestamp with a fixed window of 300,
 * 450 or 600 ms.
 */
package com.sl.whale.common.util.extension

/**
 * 快速点击事件拦截器
 */
object ClickFilter {

    private var lastClickTime: Long = 0


    /**
     * 防快速点击判断方法(300ms)
     */
    fun isClickWithin300(): Boolean {
        val result = isClickWithin(300)
        return result
    }

    /**
     * 防快速点击判断方法，默认间隔(300ms)
     */
    fun isFastClick(): Boolean = isClickWithin300()

    /**
     * 防快速点击判断方法(450ms)
     */
    fun isClickWithin450(): Boolean {
        val result = isClickWithin(450)
        return result
    }

    /**
     * 防快速点击判断方法(600ms)
     */
    fun isClickWithin600(): Boolean {
        val result = isClickWithin(600)
        return result
    }

    private fun isClickWithin(within: Long): Boolean {
        var isClick = false

        // Zero means no click has been recorded yet, so the first click is stored and counted as
        // not fast.
        if (lastClickTime == 0L) {
            lastClickTime = System.currentTimeMillis()
        } else {
            val curClickTime = System.currentTimeMillis()
            val time = curClickTime - lastClickTime
            // With the last click at 1000 and now at 1200, a 300 ms window returns true and keeps
            // 1000. The window therefore counts from the last accepted click, and a gap exactly
            // equal to the window still counts as fast.
            if (time < 0 || time > within) {
                lastClickTime = curClickTime
            } else {
                isClick = true
            }
        }
        return isClick
    }


}
