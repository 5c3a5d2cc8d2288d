/*
 * ConstraintLayout that watches every touch event before its children get it. It records whether
 * the latest event was a move, and it calls the callback when a touch lifts. Every event is still
 * passed on to the normal dispatch.
 */
package com.sl.whale.module.feed.comment.ui

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * **描述:**
 * -> 监听全局触摸事件
 * 1，记录当前是否处于滑动状态
 * 2，触点抬起时回调 [OnTouchCallback.onActionUp]
 *
 */
class OnTouchConstraintLayout : ConstraintLayout {


    /** 事件触发回调的接口类  */
    var mOnTouchCallback: OnTouchCallback? = null
    /** 是否处于滑动状态  */
    var isTouchMoving = false


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context,
                attrs: AttributeSet?,
                defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {


        // This resets on every event, so isTouchMoving is true only while the latest event is
        // ACTION_MOVE. It goes back to false on UP or CANCEL.
        isTouchMoving = false
        when (ev?.action) {
            MotionEvent.ACTION_MOVE -> isTouchMoving = true
            // The callback runs before children get the UP event. CANCEL does not call it.
            MotionEvent.ACTION_UP -> mOnTouchCallback?.onActionUp()
        }
        return super.dispatchTouchEvent(ev)
    }

    /** 滑动时间监听回调接口  */
    interface OnTouchCallback {

        fun onActionUp()
    }

}
