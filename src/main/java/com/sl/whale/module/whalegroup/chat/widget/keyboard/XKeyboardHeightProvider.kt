/*
 * Measures the soft keyboard's height by showing an invisible, zero-width, full-height popup that
 * resizes with the input method, and reports changes to one registered observer. Every global
 * layout pass of the popup's view runs handleOnGlobalLayout, which asks calKeyboardHeight for a
 * value and forwards it only when it differs from the last one sent. calKeyboardHeight compares
 * the real display height with the bottom of the visible frame, then subtracts the navigation bar
 * height depending on whether the bar is judged shown now and at its first judgement. Call start
 * once the content view has a window token, and call close to stop reports.
 */
package com.sl.whale.module.whalegroup.chat.widget.keyboard

import android.app.Activity
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.selvanix.music.util.DensityUtil
import com.selvanix.music.util.logtrack.LogTrack

class XKeyboardHeightProvider(val activity: Activity) : PopupWindow(activity) {
    private val TAG = "XKeyboardHeightProvider"

    private var popupView: View? = null
    private var parentView: View? = null
    private val screenSize = Point()
    private val rect = Rect()

    private var observer: KeyboardHeightObserver? = null
    /**
     * Last height sent to the observer; because it starts at 0, a first measurement of 0 is never
     * reported.
     */
    private var preKeyboardHeight = 0
    private var isNavigationBarShow = false

    private val visibleAreaTestRect = Rect()
    private val screenTestSize = Point()
    private val realScreenTestSize = Point()
    /**
     * Null until setNavigationBarShow first runs, then fixed to that first judgement for the life
     * of this object; the branches in calKeyboardHeight compare it with the current bar state.
     */
    private var isNavigationBarInitShow: Boolean? = null

    init {
        // 检测输入法高度的布局
        val linearLayout = LinearLayout(activity)
        linearLayout.setVerticalGravity(LinearLayout.VERTICAL)
        linearLayout.setBackgroundColor(Color.TRANSPARENT)
        linearLayout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        linearLayout.isClickable = false
        linearLayout.isEnabled = false
        popupView = linearLayout
        contentView = popupView
        // The popup takes no focus or touches, and its width of 0 means it covers nothing, while
        // height MATCH_PARENT with ADJUST_RESIZE lets its window shrink when the keyboard opens,
        // which moves the visible frame bottom.
        setFocusable(false)
        setTouchable(false)
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        inputMethodMode = INPUT_METHOD_NEEDED
        parentView = activity.findViewById(android.R.id.content)
        width = 0
        height = WindowManager.LayoutParams.MATCH_PARENT
        val windowManager = activity.windowManager
        val defaultDisplay = windowManager.defaultDisplay
        defaultDisplay.getSize(screenSize)
        // Each layout of the popup, including the resize caused by the keyboard, triggers a new
        // measurement.
        popupView?.viewTreeObserver?.addOnGlobalLayoutListener {
            popupView?.apply {
                handleOnGlobalLayout()
            }
        }
    }

    fun start() {
        // Showing needs an attached window token on the content view; before that, or while
        // already showing, the call does nothing and can be retried later.
        if (!isShowing && parentView?.windowToken != null) {
            setBackgroundDrawable(ColorDrawable(0))
            showAtLocation(parentView, Gravity.END, 0, 0)
        }
    }

    fun close() {
        // The observer is cleared before dismissing, so a layout pass that still runs reaches no
        // one.
        observer = null
        dismiss()
    }

    fun setKeyboardHeightObserver(observer: KeyboardHeightObserver?) {
        this.observer = observer
    }

    private fun handleOnGlobalLayout() {
        val overallHeight = calKeyboardHeight()
        // Only changes are forwarded, so repeated layout passes with the keyboard unchanged cause
        // no callback.
        if (overallHeight == preKeyboardHeight) {
            LogTrack.debug(TAG, "handleOnGlobalLayout the same height, skip finalKeyboardHeight=$overallHeight")
        } else {
            LogTrack.debug(
                TAG,
                "handleOnGlobalLayout onchange finalKeyboardHeight=$overallHeight,preKeyboardHeight=$preKeyboardHeight"
            )
            notifyKeyboardHeightChanged(overallHeight)
            preKeyboardHeight = overallHeight
        }
    }

    private fun notifyKeyboardHeightChanged(height: Int) {
        observer?.onKeyboardHeightChanged(height)
    }

    private fun setNavigationBarShow(value: Boolean) {
        if (isNavigationBarInitShow == null) {
            isNavigationBarInitShow = value
        }
        isNavigationBarShow = value
    }

    private fun calKeyboardHeight(): Int {
        popupView?.getWindowVisibleDisplayFrame(visibleAreaTestRect)

        val windowManager: WindowManager = activity.windowManager
        val defaultDisplay = windowManager.defaultDisplay
        defaultDisplay.getSize(screenTestSize)
        defaultDisplay.getRealSize(realScreenTestSize)


        val navBarHeight = getNavigationBarHeight()

        // Gap between the real display height and the height getSize reports; below it is compared
        // with the bar height.
        val initDeltaY = realScreenTestSize.y - screenTestSize.y

        // Space below the visible frame: the bar alone, the keyboard plus the bar, or nothing.
        // Example: real height 2400, visible bottom 2280 and a bar of 120 give 120, read as bar
        // shown; with the keyboard open and bottom 1400 it gives 1000.
        val heightOccupied = realScreenTestSize.y - visibleAreaTestRect.bottom

        // Only the exact values bar height and 0 update the bar state; any other value keeps the
        // previous judgement.
        if (heightOccupied == navBarHeight) {
            setNavigationBarShow(true)
        } else if (heightOccupied == 0) {
            setNavigationBarShow(false)
        }

        // 真实屏幕与可用屏幕的高度差不等于导航栏高度
        val isOnNavBarMismatch = initDeltaY != navBarHeight

        LogTrack.debug(
            TAG,
            "calNavigationBarShow isNavigationBarInitShow=$isNavigationBarInitShow,isNavigationBarShow=$isNavigationBarShow,heightOccupied=${heightOccupied},visibleAreaTestRect=${visibleAreaTestRect},screenTestSize=${screenTestSize},realScreenTestSize=${realScreenTestSize},navigationBarHeight=${navBarHeight},initDeltaY=${initDeltaY}"
        )

        // After the update above this is true whenever heightOccupied equals the bar height, so
        // that case always reports 0.
        if (isNavigationBarShow && heightOccupied == navBarHeight) {
            // 底部虚拟导航栏是显示的
            LogTrack.debug(
                TAG,
                "calNavigationBarShow 0"
            )
            return 0
        } else if (heightOccupied > navBarHeight) {
            // 键盘显示
            return if (isNavigationBarShow && isNavigationBarInitShow == true) {
                // 导航栏本来就是显示的状态
                LogTrack.debug(
                    TAG,
                    "calNavigationBarShow 1"
                )
                // Continuing the example, 1000 minus 120 gives a keyboard height of 880.
                Math.max(0, heightOccupied - navBarHeight)

            } else if (isNavigationBarShow && isNavigationBarInitShow == false) {
                // 导航栏本来是隐藏的,现在是显示的
                LogTrack.debug(
                    TAG,
                    "calNavigationBarShow 2"
                )
                Math.max(0, heightOccupied - navBarHeight)

            } else if (isOnNavBarMismatch && !isNavigationBarShow && isNavigationBarInitShow == false) {
                // 高度差与导航栏高度不一致时,heightOccupied即为键盘高度
                LogTrack.debug(
                    TAG,
                    "calNavigationBarShow 3"
                )
                // The bar is judged hidden and the real/usable gap does not match the bar height,
                // so nothing is subtracted.
                heightOccupied
            } else if (!isOnNavBarMismatch && !isNavigationBarShow && isNavigationBarInitShow == false) {
                LogTrack.debug(
                    TAG,
                    "calNavigationBarShow 3"
                )
                Math.max(0, heightOccupied - navBarHeight)

            } else if (isOnNavBarMismatch && !isNavigationBarShow && isNavigationBarInitShow == true) {
                // 导航栏本来是显示的,现在是隐藏的,heightOccupied即为键盘高度
                LogTrack.debug(
                    TAG,
                    "calNavigationBarShow 4"
                )
                heightOccupied
            } else {
                LogTrack.debug(
                    TAG,
                    "calNavigationBarShow 5"
                )
                // Every remaining combination, including a still-null initial state, subtracts the
                // bar height.
                Math.max(0, heightOccupied - navBarHeight)
            }
        } else {
            LogTrack.debug(
                TAG,
                "calNavigationBarShow 6"
            )
            // Reached only when heightOccupied is below the bar height, so after clamping the
            // result is always 0.
            return Math.max(0, heightOccupied - navBarHeight)
        }
    }

    private fun getNavigationBarHeight(): Int {
        return DensityUtil.getNavigationBarHeight()
    }

    /**
     * Receives heights in the units of the display measurements; close clears the registered
     * instance.
     */
    interface KeyboardHeightObserver {
        fun onKeyboardHeightChanged(height: Int)
    }
}
