/*
 * Detects long presses on behalf of the layout and its children. ACTION_DOWN records the point,
 * clears both flags and posts a runnable that fires after the system long-press timeout. Moving
 * beyond touch slop cancels it. Any other action, such as up or cancel, also cancels it, and once
 * the runnable has fired that event is consumed. The hasPerformedLongClick guard in the
 * performLongClick overrides allows one long click per gesture, and every later call just returns
 * true.
 */
package com.sl.whale.module.whalegroup.chat.widget

import android.content.Context
import android.os.Build
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

import com.selvanix.music.util.logtrack.LogTrack

import kotlin.math.sqrt

/**
 * <p>
 * 子view的长按由本view自行检测并触发performLongClick
 * 可以理解为透传的view
 */
class WhaleGroupChatTouchPenetrateConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var downX: Float = 0.toFloat()
    private var downY: Float = 0.toFloat()
    /**
     * Cleared on down and on every non-move action; set by the first call that passes a
     * performLongClick override.
     */
    private var hasPerformedLongClick: Boolean = false
    /**
     * Set only by longClickRunnable. It tells dispatchTouchEvent to swallow the ending event so
     * children never see a click after a long press.
     */
    private var isLongClick: Boolean = false
    private val longPressTime: Long
    private val touchSlop: Int

    private val longClickRunnable: Runnable = object : Runnable {
        override fun run() {
            isLongClick = true
            LogTrack.log(TAG, "longClickRunnable run")
            if (Build.VERSION.SDK_INT >= 24) {
                // The super@ call skips this class's override with the same signature, so that
                // override's guard is not checked on this call. API 24 and later also pass the
                // down coordinates.
                super@WhaleGroupChatTouchPenetrateConstraintLayout.performLongClick(downX, downY)
            } else {
                super@WhaleGroupChatTouchPenetrateConstraintLayout.performLongClick()
            }
        }
    }

    init {
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
        longPressTime = ViewConfiguration.getLongPressTimeout().toLong()
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        LogTrack.log(TAG, "dispatchTouchEvent event=${event?.actionMasked}")
        val action = event?.actionMasked
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event!!.x
            downY = event.y
            hasPerformedLongClick = false
            isLongClick = false
            postLongClickRunnable()
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Example: dx 6 and dy 8 give a distance of 10, which cancels the pending long press
            // when touchSlop is below 10.
            val dx = Math.abs(event!!.x - downX)
            val dy = Math.abs(event.y - downY)
            val distance = sqrt((dx * dx + dy * dy).toDouble())
            LogTrack.log(TAG, "dispatchTouchEvent move distance=$distance,touchSlop=$touchSlop")
            if (distance > touchSlop) {
                removeLongClickRunnable()
            }
        } else {
            // This branch handles up, cancel, pointer actions and any other action. The runnable
            // is always removed here, so a press that ends early never fires it.
            hasPerformedLongClick = false
            removeLongClickRunnable()
            if (isLongClick) {
                //长按已触发，直接消费掉本次事件
                LogTrack.log(TAG, "skip0")
                return true
            }
        }
        val isDispatch = super.dispatchTouchEvent(event)
        LogTrack.log(TAG, "isDispatch=$isDispatch")
        // If down went unconsumed and false were returned, no move or up events would arrive
        // afterwards. Those events are needed for the slop check and to cancel the runnable.
        if (event?.action == MotionEvent.ACTION_DOWN && !isDispatch) {
            //直接返回的false的话 就没法收到move事件了
            LogTrack.log(TAG, "skip1")
            return true
        }
        return isDispatch
    }

    override fun performLongClick(): Boolean {
        LogTrack.log(TAG, "performLongClick,hasPerformedLongClick=$hasPerformedLongClick")
        return if (!hasPerformedLongClick) {
            hasPerformedLongClick = true
            super.performLongClick()
        } else {
            true
        }
    }

    override fun performLongClick(x: Float, y: Float): Boolean {
        LogTrack.log(TAG, "performLongClick,hasPerformedLongClick=$hasPerformedLongClick")
        return if (!hasPerformedLongClick) {
            hasPerformedLongClick = true
            super.performLongClick(x, y)
        } else {
            true
        }
    }

    override fun onDetachedFromWindow() {
        // A runnable still pending here would otherwise fire on the detached view.
        removeLongClickRunnable()
        super.onDetachedFromWindow()
    }

    private fun postLongClickRunnable() {
        // Removing first keeps at most one long-press runnable queued.
        removeLongClickRunnable()
        postDelayed(longClickRunnable, longPressTime)
    }

    private fun removeLongClickRunnable() {
        LogTrack.log(TAG, "removeLongClickRunnable")
        removeCallbacks(longClickRunnable)
    }

    companion object {
        private const val TAG = "WhaleGroupChatTouchPenetrateConstraintLayout"
    }
}
