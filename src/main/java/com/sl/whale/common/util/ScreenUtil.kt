/*
 * Reports screen and content sizes in pixels and sorts aspect ratios for sizing video. Width and
 * height come from the default display's metrics, with DensityUtil defaults when that lookup
 * throws. Content height comes from the current activity's first decor child and falls back to
 * ScreenUtil2. The available ratio combines content height, status bar height and a bottom margin
 * dimension, and the narrow checks compare ratios against 16:9 or 31:18.
 */
package com.sl.whale.common.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.view.WindowManager
import com.sl.whale.R
import com.selvanix.music.uibase.manager.AppManager
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DensityUtil
import com.selvanix.music.util.logtrack.LogTrack

object ScreenUtil {

    fun getScreenRatio(): Float {
        val h = getScreenHeight()
        val w = getScreenWidth()
        // Height over width, so a 1080x2340 portrait screen gives about 2.17, and landscape values
        // fall below 1.
        return h / w.toFloat()
    }

    /**
     * 获取可用屏幕高度（去掉状态栏和底部边距）与屏幕宽度之比
     */
    fun getAvailableRatio(): Float {
        val h1 = getStatusBarHeight()
        val h2 = ContextUtil.getContext().resources.getDimension(R.dimen.whale_feed_video_bottom_margin)
        val h = getContentHeight()
        LogTrack.info("ScreenUtil", "h: $h, h1: $h1, h2: $h2")
        // Content 2200, status bar 80 and margin 120 on a screen 1080 wide give 2000 / 1080 ≈
        // 1.85.
        return (h - h1 - h2) / getScreenWidth().toFloat()
    }

    /**
     * Ratios above 16:9, such as 2340 / 1080 ≈ 2.17, are not narrow.
     */
    fun isNarrowScreen(): Boolean = getScreenRatio() <= (16.0 / 9)

    /**
     * 有的视频宽高比超过16：9，这样就需要用到可用的屏幕高
     */
    fun hasNarrowContent(): Boolean = getAvailableRatio() < (16.0 / 9)

    fun getRatio(w: Int, h: Int): Float {
        // Width over height, the inverse of getScreenRatio, so a 1280x720 video gives about 1.78.
        return w.toFloat() / h
    }

    /**
     * A strict comparison against 31 / 18 ≈ 1.72, so 1280x720 at about 1.78 is not narrow.
     */
    fun isNarrowRatio(w: Int, h: Int): Boolean = getRatio(w, h) < (31.0 / 18)

    fun getScreenHeight(): Int {
        // Starts from DensityUtil's default so a value is still returned when the lookup below
        // throws, and the exception is swallowed.
        var screenHeight: Int = DensityUtil.getDefaultHeight()

        try {
            val metrics = DisplayMetrics()
            (ContextUtil.getContext()
                    .getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(
                    metrics
            )
            // getMetrics can leave out areas taken by system decorations, unlike getRealHeight.
            screenHeight = metrics.heightPixels
        } catch (e: Exception) {

        }

        return screenHeight
    }

    fun getScreenWidth(): Int {
        var screenWidth: Int = DensityUtil.getDefaultWidth()
        try {
            val metrics = DisplayMetrics()
            (ContextUtil.getContext()
                    .getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(
                    metrics
            )
            screenWidth = metrics.widthPixels
        } catch (e: Exception) {

        }

        return screenWidth
    }

    /**
     * 获取内容高度
     */
    fun getContentHeight(): Int {
        var height = 0
        // The block is skipped when no activity is current, which leaves height at 0 for the
        // fallback below.
        AppManager.getInstance().getCurrentActivity()?.run {
            val childView = (window.decorView as? ViewGroup)
                    ?.let {
                        if (it.childCount > 0) it.getChildAt(0) else null
                    }
            // measuredHeight is 0 before the first layout pass, and that also leads to the
            // fallback.
            childView?.let { height = it.measuredHeight }
        }
        if (height == 0) {
            height = ScreenUtil2.getScreenHeight(ContextUtil.getContext())
        }
        return height
    }

    fun getRealHeight(): Int {
        val wm = ContextUtil.getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        // getRealSize counts the whole display, including areas that getMetrics can leave out.
        display.getRealSize(size)
        return size.y
    }

    fun getRealWidth(): Int {
        val wm = ContextUtil.getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getRealSize(size)
        return size.x
    }

    fun getStatusBarHeight(context: Context): Int = getSystemDimension(context.resources, "status_bar_height")

    /**
     * Reads the same system dimen as the overload above, but through the app context's resources.
     */
    fun getStatusBarHeight(): Int {
        var statusHeight = 0
        val res = ContextUtil.getContext().resources
        statusHeight = getSystemDimension(res, "status_bar_height")
        return statusHeight
    }

    private fun getSystemDimension(res: Resources, name: String): Int {
        var result: Int
        // Looks up the platform's own dimen resource by name, and an id of 0 means it is absent,
        // which gives 0.
        val id = res.getIdentifier(name, "dimen", "android")
        result = 0
        if (id > 0) {
            result = res.getDimensionPixelSize(id)
        }
        return result
    }
}
