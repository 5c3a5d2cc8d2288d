/*
 * Sets the window's navigation bar color, and guesses whether a navigation bar is present by
 * comparing the full display size with the size available to the app.
 */
package com.sl.whale.common.util

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.Window
import android.view.WindowManager
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DensityUtil

object NavigationBarUtil{
    //设置导航栏颜色
    fun setNavigationBarColor(window: Window?, color: Int?) {
        // navigationBarColor exists from API 21. A null window or color, or an older device,
        // leaves the bar unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && color != null && window != null) {
            window.navigationBarColor = ResourceUtils.getColor2(color)
        }
    }

    fun hasNavigationBar(): Boolean {
        val manager = (ContextUtil.getContext().getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay
        val realDisplayMetrics = DisplayMetrics()
        // If the window service is missing, both metrics stay at zero and the method returns
        // false.
        manager?.getRealMetrics(realDisplayMetrics)
        val realHeight = realDisplayMetrics.heightPixels
        val realWidth = realDisplayMetrics.widthPixels

        val displayMetrics = DisplayMetrics()
        manager?.getMetrics(displayMetrics)

        val displayHeight = displayMetrics.heightPixels
        val displayWidth = displayMetrics.widthPixels

        // Example: real 1080x2340, visible 1080x2200 and a status bar of 80 give a height gap of
        // 140, which is more than 80, so the result is true. Any width gap, as with a side bar,
        // also gives true.
        return realWidth - displayWidth > 0 || realHeight - displayHeight > DensityUtil.getStatusBarHeight()
    }
}
