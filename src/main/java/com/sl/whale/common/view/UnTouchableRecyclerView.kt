/*
 * A RecyclerView that neither intercepts nor consumes touch events, so touches cannot scroll it.
 * Its children still receive touches, and it can still be scrolled from code.
 */
package com.sl.whale.common.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent

class UnTouchableRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {

        return false
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        return false
    }


}
