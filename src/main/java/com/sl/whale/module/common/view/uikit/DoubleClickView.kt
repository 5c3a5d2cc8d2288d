/*
 * Turns touches into separate single-tap and double-tap callbacks. onTouchEvent feeds every event
 * to a GestureDetector, whose listener calls the registered OnDoubleClickListener. Each callback
 * fires only when ClickFilter.isClickWithin450() returns false.
 */
package com.sl.whale.module.common.view.uikit

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.sl.whale.common.util.extension.ClickFilter

class DoubleClickView : View {
    interface OnDoubleClickListener {
        fun onDoubleClick(view: View)
        fun onSingleClick(view: View)
    }

    private var onDoubleClickListener: OnDoubleClickListener? = null

    private var mGesture: GestureDetector? = null

    constructor(context: Context) : super(context) {}

    /**
     * Only this constructor creates the detector. Views built with the one- or three-argument
     * constructor keep mGesture null, so onTouchEvent forwards nothing and neither callback fires.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mGesture =
            GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {


                override fun onDoubleTap(e: MotionEvent): Boolean {
                    if (!ClickFilter.isClickWithin450()) {
                        onDoubleClickListener?.onDoubleClick(this@DoubleClickView)
                    }
                    return true
                }

                // GestureDetector reports this only after the double-tap timeout passes without a
                // second tap, so a double tap yields onDoubleClick alone, not a single click
                // first.
                override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
                    if (!ClickFilter.isClickWithin450()) {
                        onDoubleClickListener?.onSingleClick(this@DoubleClickView)
                    }
                    return super.onSingleTapConfirmed(e)
                }

            })
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun setOnDoubleClickListener(onDoubleClickListener: OnDoubleClickListener?) {
        this.onDoubleClickListener = onDoubleClickListener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        mGesture?.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

}
