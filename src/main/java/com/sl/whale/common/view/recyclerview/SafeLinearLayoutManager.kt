/*
 * LinearLayoutManager, vertical and not reversed by default, whose layout pass drops any Exception
 * from the standard implementation instead of letting it propagate.
 */
package com.sl.whale.common.view.recyclerview

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

/**
 * 布局子项时忽略异常的LinearLayoutManager
 */
class SafeLinearLayoutManager(context: Context,orientation: Int = RecyclerView.VERTICAL,reverseLayout: Boolean = false) : LinearLayoutManager(context,orientation,reverseLayout) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        // Only Exception subclasses are caught; Errors still propagate, and nothing is logged.
        try {
            super.onLayoutChildren(recycler, state)
        }catch (e:Exception){
            //忽略布局过程中的异常
        }
    }
}
